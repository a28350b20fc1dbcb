/*
 * Stand-in for the Minecraft server's org.bukkit.potion.PotionEffectType (host, not rebuilt).
 */
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, CONFUSION, DAMAGE_RESISTANCE, INVISIBILITY, SPEED
}
