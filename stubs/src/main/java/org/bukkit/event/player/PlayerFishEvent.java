/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerFishEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {

    private Entity caught;
    private State state;
    private boolean cancelled;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        super(player);
        this.caught = caught;
        this.state = state;
    }

    public Entity getCaught() {
        return caught;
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
        FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE
    }
}
