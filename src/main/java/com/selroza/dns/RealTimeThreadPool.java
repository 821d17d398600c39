package com.selroza.dns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's background threads. Unbounded: FetchThread waits for speed tests that it submits to
 * this same pool.
 */
public class RealTimeThreadPool {
    private static final RealTimeThreadPool instance = new RealTimeThreadPool();

    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "selroza-pool");
            t.setDaemon(true);
            return t;
        }
    });

    public static RealTimeThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
