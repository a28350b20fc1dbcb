/*
 * Stand-in for the Minecraft server's org.bukkit.boss.BarStyle (host, not rebuilt).
 */
package org.bukkit.boss;

public enum BarStyle {
    SOLID
}
