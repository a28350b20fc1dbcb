/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.ItemSpawnEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Item;

public class ItemSpawnEvent extends EntitySpawnEvent {


    public ItemSpawnEvent(Item entity) {
        super(entity);
    }

    @Override
    public Item getEntity() {
        return (Item) super.getEntity();
    }
}
