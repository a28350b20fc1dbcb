/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityCombustEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, the duration is kept but has no getter or setter.
 */
public class EntityCombustEvent extends EntityEvent implements Cancellable {

    private int duration;
    private boolean cancelled;

    public EntityCombustEvent(Entity entity, int duration) {
        super(entity);
        this.duration = duration;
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
