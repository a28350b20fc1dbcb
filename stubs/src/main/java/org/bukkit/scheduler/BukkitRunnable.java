/*
 * Stand-in for the Minecraft server's org.bukkit.scheduler.BukkitRunnable (host, not rebuilt).
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Schedules only by runTaskTimer; Bukkit's also has runTask, runTaskLater and async forms.
 */
public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    private BukkitTask start(BukkitTask task) {
        if (this.task != null) {
            throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
        }
        this.task = task;
        return task;
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return start(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    public synchronized void cancel() throws IllegalStateException {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }
}
