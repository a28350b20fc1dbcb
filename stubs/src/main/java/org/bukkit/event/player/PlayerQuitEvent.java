/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerQuitEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
