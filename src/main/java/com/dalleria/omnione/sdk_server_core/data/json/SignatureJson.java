/*
 * Collects proof strings as a list of Signature entries and serializes the whole holder to JSON
 * through GsonWrapper.
 */
package com.dalleria.omnione.sdk_server_core.data.json;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.ArrayList;
import java.util.List;

public class SignatureJson {
    /**
     * Starts empty rather than null, so addSignature and getData work before any setData call.
     */
    private List<Signature> data = new ArrayList<>();

    public List<Signature> getData() {
        List<Signature> ret = new ArrayList<>();
        ret.addAll(this.data);
        return ret;
    }

    public void setData(List<Signature> data) {
        List<Signature> ret = new ArrayList<>();
        ret.addAll(data);
        this.data = ret;
    }

    /**
     * Appends to the internal list directly; repeated or null proofs are kept as given.
     */
    public void addSignature(String proof) {
        this.data.add(new Signature(proof));
    }

    public String toJson() {
        return new GsonWrapper().toJson(this);
    }

    class Signature {
        // serialized under the key the shipped format uses
        @SerializedName("L")
        String value;

        public Signature(String value) {
            this.value = value;
        }
    }
}
