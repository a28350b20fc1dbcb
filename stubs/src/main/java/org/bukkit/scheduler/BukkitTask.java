/*
 * Stand-in for the Minecraft server's org.bukkit.scheduler.BukkitTask (host, not rebuilt).
 */
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    void cancel();
}
