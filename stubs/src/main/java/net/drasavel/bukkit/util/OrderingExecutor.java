/*
 * Stand-in for the framework's OrderingExecutor (outside code that cannot be had): runs tasks on
 * an executor, those with the same key one after another in the order given.
 */
package net.drasavel.bukkit.util;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

public class OrderingExecutor {

    private final Executor executor;
    /** The tasks waiting per key; a key is present while one of its tasks runs. */
    private final Map<Object, Queue<Runnable>> waiting = new HashMap<>();

    public OrderingExecutor(Executor executor) {
        this.executor = executor;
    }

    public void execute(Runnable task, Object key) {
        synchronized (waiting) {
            Queue<Runnable> queue = waiting.get(key);
            if (queue != null) {
                queue.add(task);
                return;
            }
            waiting.put(key, new ArrayDeque<>());
        }
        executor.execute(() -> run(task, key));
    }

    private void run(Runnable task, Object key) {
        try {
            task.run();
        } finally {
            Runnable next;
            synchronized (waiting) {
                next = waiting.get(key).poll();
                if (next == null) {
                    waiting.remove(key);
                }
            }
            if (next != null) {
                executor.execute(() -> run(next, key));
            }
        }
    }
}
