/*
 * Stand-in for the Minecraft server's org.bukkit.event.EventPriority (host, not rebuilt): handlers
 * run from LOWEST to MONITOR.
 */
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
