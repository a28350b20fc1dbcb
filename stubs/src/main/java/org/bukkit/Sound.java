/*
 * Stand-in for the Minecraft server's org.bukkit.Sound (host, not rebuilt).
 */
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_BREAK, ENTITY_VILLAGER_DEATH
}
