/*
 * Stand-in for the Minecraft server's org.bukkit.scheduler.BukkitScheduler (host, not rebuilt):
 * tasks run on the main thread at the tick they are due.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<Task> tasks = new ArrayList<>();
    private volatile Thread mainThread;
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id = ids.getAndIncrement();
        private final Runnable runnable;
        private final long period;
        private long due;
        private volatile boolean cancelled;

        private Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.due = currentTick + Math.max(delay, 0);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private synchronized BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    /**
     * The plugin argument is ignored, so a disabled plugin still gets tasks; Bukkit throws
     * IllegalPluginAccessException then.
     */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero or below repeats every tick here, while Bukkit runs a negative period
        // once only.
        return schedule(task, delay, Math.max(period, 1));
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
        due.forEach(this::run);
    }

    private void run(Task task) {
        try {
            task.runnable.run();
        } catch (Throwable e) {
            Logger.getLogger("Scheduler").log(Level.SEVERE, "Task #" + task.id + " failed", e);
        }
    }
}
