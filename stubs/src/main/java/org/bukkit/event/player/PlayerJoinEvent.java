/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerJoinEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
