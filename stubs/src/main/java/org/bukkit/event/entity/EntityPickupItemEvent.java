/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityPickupItemEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, the item and the remaining count have no getters.
 */
public class EntityPickupItemEvent extends EntityEvent implements Cancellable {

    private Item item;
    private int remaining;
    private boolean cancelled;

    public EntityPickupItemEvent(LivingEntity entity, Item item, int remaining) {
        super(entity);
        this.item = item;
        this.remaining = remaining;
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
