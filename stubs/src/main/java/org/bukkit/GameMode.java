/*
 * Stand-in for the Minecraft server's org.bukkit.GameMode (host, not rebuilt).
 */
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
