/*
 * Stand-in for the Minecraft server's org.bukkit.Effect (host, not rebuilt).
 */
package org.bukkit;

public enum Effect {
    STEP_SOUND
}
