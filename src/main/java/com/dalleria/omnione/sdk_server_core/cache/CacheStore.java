/*
 * Key-value cache contract: put2 stores a value with a lifetime, alongside lookup, removal,
 * clearing and size.
 */
package com.dalleria.omnione.sdk_server_core.cache;

public interface CacheStore {
    public void put2(String key, Object value, long liveTime);
    public Object get(String key);
    public void remove(String key);
    public void clear();
    public long size();
}
