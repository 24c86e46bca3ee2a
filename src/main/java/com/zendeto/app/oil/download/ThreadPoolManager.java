/*
 * Holds one shared two-thread executor that runs download tasks off the main thread.
 */
package com.zendeto.app.oil.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    public static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
}
