/*
 * Expiry record for one cache entry, ordered in a DelayQueue by its absolute expiry time, plus a
 * static character decoder.
 */
package com.dalleria.omnione.sdk_server_core.cache;

import java.lang.ref.SoftReference;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedEntry implements Delayed {
    private final String key;
    private final SoftReference<Object> ref;
    private final long expiry;

    public DelayedEntry(String key, SoftReference<Object> ref, long expiry) {
        this.key = key;
        this.ref = ref;
        this.expiry = expiry;
    }

    public String getKey() {
        return key;
    }

    public SoftReference<Object> getRef() {
        return ref;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // expiry is in epoch milliseconds, so the delay reaches zero or below once that moment
        // passes, and DelayQueue then releases the entry.
        return unit.convert(expiry - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        // Assumes the other Delayed is also a DelayedEntry; any other type fails the cast.
        return new Long(this.expiry).compareTo(((DelayedEntry) o).expiry);
    }

    public static String decodeString(String s) {
        return decode(s);
    }

    // XORs the characters from the end with two alternating keys
    public static String decode(String encoded) {
        int shift = 3 << 3;
        int length = encoded.length();
        char[] chars = new char[length];
        int secondKey = 4;
        int index;
        int cursor = index = length - 1;
        int firstKey = 5 << 3 ^ 1;
        // Walks backward from the last index, XORing it with firstKey (41) and the index before it
        // with secondKey (4); for length 3, indexes 2 and 0 use 41 and index 1 uses 4.
        for (; cursor >= 0; cursor = index) {
            int current = index;
            char ch = encoded.charAt(current);
            index--;
            chars[current] = (char) (ch ^ firstKey);
            if (index < 0) {
                break;
            }
            int next = index;
            index--;
            chars[next] = (char) (encoded.charAt(next) ^ secondKey);
        }
        return new String(chars);
    }
}
