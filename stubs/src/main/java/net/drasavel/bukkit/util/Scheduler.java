/*
 * Stand-in for the framework's Scheduler (outside code that cannot be had): work on the server's
 * main thread, now, later or repeatedly (delays in ticks).
 */
package net.drasavel.bukkit.util;

import net.drasavel.bukkit.LibsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public final class Scheduler {

    public static BukkitTask run(Runnable runnable) {
        return Bukkit.getScheduler().runTask(LibsPlugin.getInstance(), runnable);
    }

    public static BukkitTask later(Runnable runnable, long delay) {
        return Bukkit.getScheduler().runTaskLater(LibsPlugin.getInstance(), runnable, delay);
    }

    public static BukkitTask timer(Runnable runnable, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimer(LibsPlugin.getInstance(), runnable, delay, period);
    }
}
