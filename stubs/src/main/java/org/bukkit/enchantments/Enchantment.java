/*
 * Stand-in for the Minecraft server's org.bukkit.enchantments.Enchantment (host, not rebuilt).
 */
package org.bukkit.enchantments;

public enum Enchantment {
    LOOT_BONUS_BLOCKS, LUCK, DIG_SPEED, DURABILITY
}
