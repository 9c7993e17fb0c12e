/*
 * Shares one SoftCache, limited to 10 entries, among eight threads, each putting 20000 keys.
 * Future.get rethrows any exception from a worker, so the test fails if a put throws; afterwards
 * the size must be at most 10.
 */
package com.dalleria.omnione.sdk_server_core.cache;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The cache as the threads of a server share it. */
class SoftCacheTest {

    @Test
    void concurrentPutsNeitherThrowNorPassTheSizeLimit() throws Exception {
        SoftCache cache = new SoftCache();
        cache.setMaxSize(10);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<?>> runs = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            // The prefix makes keys distinct across threads, so every put adds a new key and the
            // limit is under pressure throughout.
            String prefix = t + "-";
            runs.add(pool.submit(() -> {
                for (int i = 0; i < 20000; i++) {
                    cache.put2(prefix + i, i, 60000);
                }
            }));
        }
        for (Future<?> run : runs) {
            run.get();
        }
        pool.shutdown();
        assertTrue(cache.size() <= 10, "size " + cache.size());
    }
}
