/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntitySpawnEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, this offers no getLocation for the spawn point.
 */
public class EntitySpawnEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    public EntitySpawnEvent(Entity entity) {
        super(entity);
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
