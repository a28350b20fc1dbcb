/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {

    /**
     * Private, unlike Bukkit where subclasses read it directly.
     */
    private Entity entity;

    public EntityEvent(Entity entity) {
        super();
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }
}
