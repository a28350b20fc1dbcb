/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {

    private Player player;

    public PlayerEvent(Player player) {
        super();
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
