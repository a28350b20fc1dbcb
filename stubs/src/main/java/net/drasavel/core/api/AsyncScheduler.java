/*
 * Stand-in for the framework's AsyncScheduler (outside code that cannot be had): work off the main
 * thread, started at once on its own pool (not at the next tick, so the main thread may wait for it).
 */
package net.drasavel.core.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncScheduler {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncScheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable runnable) {
        POOL.execute(runnable);
    }
}
