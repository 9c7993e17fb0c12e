/*
 * Holds one disclosed personal item as type text and value, with an enum listing the known type
 * texts. The type field itself is a plain string, so fromJson and setType accept any text, not
 * only a value of the enum.
 */
package com.dalleria.omnione.core.data.iw;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * One disclosed personal item: its type text ({@link Type#value()}) and its value.
 */
public class Unprotected extends IWObject {
    private String type;
    private String value;

    /**
     * The kinds of personal item.
     */
    public enum Type {
        BIRTHDAY("birthday"),
        EMAIL("email"),
        ADDRESS("address"),
        PHONE("phone"),
        /**
         * Constant name and text differ: AGE_OVER_19.value() returns "ageOver19", and that text,
         * not the constant name, is what getType() should be compared with.
         */
        AGE_OVER_19("ageOver19");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public Unprotected() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Unprotected jsonObject = gsonWrapper.fromJson(jsonString, Unprotected.class);
        this.type = jsonObject.type;
        this.value = jsonObject.value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
