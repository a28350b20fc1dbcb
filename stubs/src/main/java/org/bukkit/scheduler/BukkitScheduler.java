/*
 * Stand-in for the Minecraft server's org.bukkit.scheduler.BukkitScheduler (host, not rebuilt):
 * synchronous tasks run on the main thread at the tick they are due, asynchronous ones on a small
 * pool.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "Server async");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Thread mainThread;
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id = ids.getAndIncrement();
        private final Runnable runnable;
        private final long period;
        private final boolean asynchronous;
        private long due;
        private volatile boolean cancelled;

        private Task(Runnable runnable, long delay, long period, boolean asynchronous) {
            this.runnable = runnable;
            this.period = period;
            this.asynchronous = asynchronous;
            this.due = currentTick + Math.max(delay, 0);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private synchronized BukkitTask schedule(Runnable runnable, long delay, long period, boolean asynchronous) {
        Task task = new Task(runnable, delay, period, asynchronous);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, -1, false);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1, false);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(period, 1), false);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(task, 0, -1, true);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1, true);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(period, 1), true);
    }

    public synchronized void cancelTask(int id) {
        tasks.stream().filter(task -> task.id == id).forEach(Task::cancel);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.forEach(Task::cancel);
    }

    public boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    public void setMainThread(Thread mainThread) {
        this.mainThread = mainThread;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** One tick of the main thread: runs every due task. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : tasks) {
                if (task.due <= currentTick) {
                    due.add(task);
                    if (task.period > 0) {
                        task.due = currentTick + task.period;
                    } else {
                        task.cancelled = true;
                    }
                }
            }
        }
        for (Task task : due) {
            if (task.asynchronous) {
                async.execute(() -> run(task));
            } else {
                run(task);
            }
        }
    }

    private void run(Task task) {
        try {
            task.runnable.run();
        } catch (Throwable e) {
            Logger.getLogger("Scheduler").log(Level.SEVERE, "Task #" + task.id + " failed", e);
        }
    }
}
