/*
 * Value paired with an absolute epoch-millisecond expiry; isExpired turns true only once the
 * current time is strictly past it.
 */
package com.dalleria.omnione.sdk_server_core.cache;

public class TimedValue {
    private Object value;
    private long expiryTime;
    public TimedValue(Object value, long expiryTime) {
        this.value = value;
        this.expiryTime = expiryTime;
    }

    public Object getValue() {
        return value;
    }

    boolean isExpired() {
        if (System.currentTimeMillis() > expiryTime) {
            return true;
        } else {
            return false;
        }
    }
}
