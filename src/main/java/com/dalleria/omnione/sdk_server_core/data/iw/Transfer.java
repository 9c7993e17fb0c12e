/*
 * Carries a transfer record of sender, receiver, quantity and memo as four JSON string fields,
 * with plain accessors and an in-place fromJson.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class Transfer extends IWObject {
    @SerializedName("from")
    @Expose
    private String from;

    @SerializedName("to")
    @Expose
    private String to;

    /**
     * Kept as a string, so no numeric parsing, rounding or range check happens here; the text
     * passes through exactly as received.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("memo")
    @Expose
    private String memo;


    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public void fromJson(String json) {
        // Parses into a temporary instance and copies all four fields over, so earlier values on
        // this object are replaced, not merged.
        Transfer obj = new GsonWrapper().fromJson(json, Transfer.class);
        this.from = obj.from;
        this.to = obj.to;
        this.quantity = obj.quantity;
        this.memo = obj.memo;
    }
}
