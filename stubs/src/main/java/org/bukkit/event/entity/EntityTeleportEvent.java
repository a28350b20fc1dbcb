/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityTeleportEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, from and to are stored without getters or setters.
 */
public class EntityTeleportEvent extends EntityEvent implements Cancellable {

    private Location from;
    private Location to;
    private boolean cancelled;

    public EntityTeleportEvent(Entity entity, Location from, Location to) {
        super(entity);
        this.from = from;
        this.to = to;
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
