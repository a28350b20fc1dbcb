/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerTeleportEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerMoveEvent {


    public PlayerTeleportEvent(Player player, Location from, Location to) {
        super(player, from, to);
    }
}
