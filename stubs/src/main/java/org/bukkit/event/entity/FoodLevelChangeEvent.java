/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.FoodLevelChangeEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, the food level has no setter.
 */
public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {

    private int foodLevel;
    private boolean cancelled;

    public FoodLevelChangeEvent(Player entity, int foodLevel) {
        super(entity);
        this.foodLevel = foodLevel;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
