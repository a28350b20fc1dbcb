/*
 * Stand-in for the Minecraft server's org.bukkit.event.block.Action (host, not rebuilt).
 */
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
