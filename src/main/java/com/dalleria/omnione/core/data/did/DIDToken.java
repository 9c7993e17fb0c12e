/*
 * Holds the transfer carried by a token-transfer assertion: target DID, quantity, transaction id
 * and memo, all as text. fromJson copies them from a freshly parsed instance, and only getters are
 * offered.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * The token transfer carried by a token-transfer DID assertion.
 */
public class DIDToken extends IWObject {
    private String toDid;
    /**
     * The quantity stays a string, so no number parsing or rounding happens when it is read or
     * written back.
     */
    private String quantity;
    private String txId;
    private String memo;

    public DIDToken() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        DIDToken jsonObject = gsonWrapper.fromJson(jsonString, DIDToken.class);
        // Each of the four fields is overwritten, so members missing from the JSON become null.
        this.toDid = jsonObject.toDid;
        this.quantity = jsonObject.quantity;
        this.txId = jsonObject.txId;
        this.memo = jsonObject.memo;
    }

    public String getToDid() {
        return toDid;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTxId() {
        return txId;
    }

    public String getMemo() {
        return memo;
    }
}
