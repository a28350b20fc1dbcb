/*
 * Stand-in for the Minecraft server's com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent (host, not rebuilt).
 */
package com.destroystokyo.paper.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityEvent;

public class EntityRemoveFromWorldEvent extends EntityEvent {


    public EntityRemoveFromWorldEvent(Entity entity) {
        super(entity);
    }
}
