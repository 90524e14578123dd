/*
 * Keeps two static pools. runNetworkIO uses a cached pool that adds threads as needed. runDbIO
 * uses a single thread, so database tasks run one at a time in the order they were submitted.
 */
package com.solneto.xbqcore.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程
 */
public class AppExecutors {
    private static final ExecutorService networkIO = Executors.newCachedThreadPool();
    private static final ExecutorService dbIO = Executors.newSingleThreadExecutor();

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }

    public static void runDbIO(Runnable runnable) {
        dbIO.execute(runnable);
    }
}
