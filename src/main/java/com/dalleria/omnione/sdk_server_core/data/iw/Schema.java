/*
 * Carries a schema ID and a schema value under the snake_case JSON keys "schema_id" and
 * "schema_value". Both are plain strings with no checks.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class Schema extends IWObject {

    /**
     * The JSON key comes from SerializedName, so renaming the field does not change the wire
     * format.
     */
    @SerializedName("schema_id")
    @Expose
    private String schemaID;
    @SerializedName("schema_value")
    @Expose
    private String schemaValue;

    /**
     * No args constructor for use in serialization
     *
     */
    public Schema() {
    }

    public String getSchemaID() {
        return schemaID;
    }

    public void setSchemaID(String schemaID) {
        this.schemaID = schemaID;
    }

    public String getSchemaValue() {
        return schemaValue;
    }

    public void setSchemaValue(String schemaValue) {
        this.schemaValue = schemaValue;
    }

    /**
     * Copies both parsed fields onto this object. A key absent from the JSON leaves that field
     * null.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Schema jsonObject = gsonWrapper.fromJson(jsonString, Schema.class);
        this.schemaID = jsonObject.schemaID;
        this.schemaValue = jsonObject.schemaValue;
    }
}
