/*
 * Holds the body of a get_table_by_scope call, set once in the constructor. The underscore field
 * names match the body's member names. limit and reverse are boxed so they can be null and be left
 * out.
 */
package com.dalleria.omnione.core.eoscommander.data.remote.model.api;

/**
 * Body of a get_table_by_scope call; null members are left out.
 */
public class GetTableByScopeRequest {
    private String code;
    private String table;
    private String lower_bound;
    private String upper_bound;
    private Integer limit;
    private Boolean reverse;

    public GetTableByScopeRequest(String code, String table, String lowerBound, String upperBound, Integer limit,
            Boolean reverse) {
        this.code = code;
        this.table = table;
        this.lower_bound = lowerBound;
        this.upper_bound = upperBound;
        this.limit = limit;
        this.reverse = reverse;
    }
}
