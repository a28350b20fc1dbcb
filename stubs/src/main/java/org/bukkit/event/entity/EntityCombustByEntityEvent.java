/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityCombustByEntityEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByEntityEvent extends EntityCombustEvent {

    private final Entity combuster;

    public EntityCombustByEntityEvent(Entity combuster, Entity entity, int duration) {
        super(entity, duration);
        this.combuster = combuster;
    }
}
