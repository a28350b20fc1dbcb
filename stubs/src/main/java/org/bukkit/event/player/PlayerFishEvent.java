/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerFishEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, this holds no caught entity or hook.
 */
public class PlayerFishEvent extends PlayerEvent implements Cancellable {

    private State state;
    private boolean cancelled;

    public PlayerFishEvent(Player player, State state) {
        super(player);
        this.state = state;
    }

    public State getState() {
        return state;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum State {
        CAUGHT_FISH, CAUGHT_ENTITY
    }
}
