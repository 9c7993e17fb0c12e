/*
 * In-memory cache that holds values through soft references, capped at maxSize keys and expired by
 * a background daemon thread. put2 stores each value in the map, appends its key to an
 * insertion-order list and queues a DelayedEntry. The thread blocks on the DelayQueue and drops
 * the mapping when its time comes. A value can also vanish earlier if the garbage collector clears
 * its soft reference.
 */
package com.dalleria.omnione.sdk_server_core.cache;

import com.dalleria.omnione.core.util.GDPLogger;

import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosErrorMapper;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;

public class SoftCache implements CacheStore {
    private int maxSize = 100;
    public SoftCache() {
        // daemon 쓰레드를 계속 동작 시킨다
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(!Thread.currentThread().isInterrupted()) {
                    try {
                        //unmap entry if ref is expired
                        DelayedEntry delayedEntry = expiryQueue.take();
                        synchronized (SoftCache.this) {
                            // The two-argument remove drops the mapping only if it still holds
                            // this exact reference, so an expiry left over from an earlier put2 of
                            // the same key cannot delete the newer value.
                            if (entries.remove(delayedEntry.getKey(), delayedEntry.getRef())) {
                                keys.remove(delayedEntry.getKey());
                            }
                        }
                        GDPLogger.debug(EosErrorMapper.decode("") + delayedEntry.getKey());
                    } catch (InterruptedException intEx) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private final ConcurrentHashMap<String, SoftReference<Object>> entries = new ConcurrentHashMap<String, SoftReference<Object>>();
    private final LinkedList<String> keys = new LinkedList<>();
    private final DelayQueue<DelayedEntry> expiryQueue = new DelayQueue<>();

    @Override
    public synchronized void put2(String key, Object value, long duration) {
        if (key == null) {
            // Invalid key
            return;
        }
        // Removing the key first moves a re-put key to the end of the list and keeps it from being
        // counted twice.
        keys.remove(key);

        if (value == null) {
            entries.remove(key);
            return;
        }

        // When the list is full, the oldest inserted key is evicted; for example, at maxSize 100
        // with 100 keys, a new key drops the first one.
        if(keys.size() >= maxSize) {
            String keyNeedtoMark = keys.remove(0);
            entries.remove(keyNeedtoMark);
        }

        long expiry = System.currentTimeMillis() + duration;
        SoftReference<Object> ref = new SoftReference<Object>(value);

        entries.put(key, ref);
        keys.add(key);
        expiryQueue.put(new DelayedEntry(key, ref, expiry));
    }

    @Override
    public synchronized void remove(String key) {
        entries.remove(key);
        keys.remove(key);
    }

    @Override
    public Object get(String key) {
        SoftReference<Object> ref = entries.get(key);
        if (ref == null) {
            return null;
        }
        // Null means the key is absent, has expired, or its referent was already cleared by the
        // collector.
        return ref.get();
    }

    @Override
    public synchronized void clear() {
        entries.clear();
        keys.clear();
    }

    @Override
    public long size() {
        return entries.size();
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
