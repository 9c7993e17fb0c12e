/*
 * Holds a decoded get_table_by_scope answer. It has no setters and only the implicit constructor,
 * so its fields stay null or 0 unless a JSON mapper fills them.
 */
package com.dalleria.omnione.core.eoscommander.data.remote.model.api;

import java.util.List;

/**
 * Answer of a get_table_by_scope call: one row per scope of the table, with its row count.
 */
public class GetTableByScopeResponse {
    private List<TableByScope> rows;
    private String more;

    public List<TableByScope> getRows() {
        return rows;
    }

    public String getMore() {
        return more;
    }

    public static class TableByScope {
        private String code;
        private String scope;
        private String table;
        private String payer;
        /**
         * A primitive int, so it reads 0 when never set rather than null.
         */
        private int count;

        public String getCode() {
            return code;
        }

        public String getScope() {
            return scope;
        }

        public String getTable() {
            return table;
        }

        public String getPayer() {
            return payer;
        }

        public int getCount() {
            return count;
        }
    }
}
