/*
 * Holds the body of a get_table_rows call, fixed in the constructor. Every field carries @Expose,
 * so a Gson instance built to write only exposed fields still writes all of them.
 */
package com.dalleria.omnione.core.eoscommander.data.remote.model.api;

import com.google.gson.annotations.Expose;

/**
 * Body of a get_table_rows call on the primary index.
 */
public class GetTableRequest {
    /**
     * json starts as true, and no constructor changes it.
     */
    @Expose
    private boolean json = true;
    @Expose
    private String code;
    @Expose
    private String scope;
    @Expose
    private String table;
    @Expose
    private String table_key;
    @Expose
    private String lower_bound;
    @Expose
    private String upper_bound;
    @Expose
    private int limit;

    public GetTableRequest(String code, String scope, String table, String tableKey, String lowerBound,
            String upperBound, int limit) {
        this.code = code;
        this.scope = scope;
        this.table = table;
        this.table_key = tableKey;
        this.lower_bound = lowerBound;
        this.upper_bound = upperBound;
        this.limit = limit;
    }

    /**
     * Leaves the table key and both bounds null, for calls that give only code, scope, table and
     * limit.
     */
    public GetTableRequest(String code, String scope, String table, int limit) {
        this(code, scope, table, null, null, null, limit);
    }
}
