package com.dalleria.omnione.core.eoscommander.data.remote.model.api;

import com.google.gson.annotations.Expose;

/**
 * Body of a get_table_rows call on a secondary index: adds the index position and its key type.
 */
public class GetTableSubIndexRequest extends GetTableRequest {
    /**
     * Stays 0, and key_type stays null, until the setters are called.
     */
    @Expose
    private int index_position;
    @Expose
    private String key_type;

    public GetTableSubIndexRequest(String code, String scope, String table, String tableKey, String lowerBound,
            String upperBound, int limit) {
        super(code, scope, table, tableKey, lowerBound, upperBound, limit);
    }

    /**
     * Setter names keep the snake case of the JSON members.
     */
    public void setIndex_position(int index_position) {
        this.index_position = index_position;
    }

    public void setKey_type(String key_type) {
        this.key_type = key_type;
    }
}
