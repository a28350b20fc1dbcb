/*
 * Stand-in for the Minecraft server's org.bukkit.event.Listener (host, not rebuilt).
 */
package org.bukkit.event;

public interface Listener {
}
