/*
 * Stand-in for the Minecraft server's org.bukkit.Sound (host, not rebuilt).
 */
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_BREAK, ENTITY_VILLAGER_DEATH, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK
}
