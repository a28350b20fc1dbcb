/*
 * Stand-in for the Minecraft server's org.bukkit.boss.BarColor (host, not rebuilt).
 */
package org.bukkit.boss;

public enum BarColor {
    RED
}
