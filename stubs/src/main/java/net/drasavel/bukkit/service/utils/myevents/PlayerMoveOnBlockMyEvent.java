/*
 * Stand-in for the framework's PlayerMoveOnBlockMyEvent (outside code that cannot be had): fired
 * when a player moves onto another block.
 */
package net.drasavel.bukkit.service.utils.myevents;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerMoveOnBlockMyEvent extends PlayerEvent {

    private final Location to;

    public PlayerMoveOnBlockMyEvent(Player player, Location to) {
        super(player);
        this.to = to;
    }

    public Location getTo() {
        return to;
    }
}
