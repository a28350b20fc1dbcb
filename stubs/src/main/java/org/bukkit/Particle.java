/*
 * Stand-in for the Minecraft server's org.bukkit.Particle (host, not rebuilt).
 */
package org.bukkit;

public enum Particle {
    CLOUD, DAMAGE_INDICATOR, FIREWORKS_SPARK, SMOKE_NORMAL
}
