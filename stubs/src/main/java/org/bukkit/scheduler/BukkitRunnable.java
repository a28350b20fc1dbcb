/*
 * Stand-in for the Minecraft server's org.bukkit.scheduler.BukkitRunnable (host, not rebuilt).
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    private BukkitTask start(BukkitTask task) {
        if (this.task != null) {
            throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
        }
        this.task = task;
        return task;
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        return start(Bukkit.getScheduler().runTask(plugin, this));
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return start(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return start(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        return start(Bukkit.getScheduler().runTaskAsynchronously(plugin, this));
    }

    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return start(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period));
    }

    public synchronized boolean isCancelled() {
        return task != null && task.isCancelled();
    }

    public synchronized void cancel() throws IllegalStateException {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }

    public synchronized int getTaskId() {
        return task == null ? -1 : task.getTaskId();
    }
}
