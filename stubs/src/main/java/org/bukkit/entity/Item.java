/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Item (host, not rebuilt): an item stack
 * lying in the world.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private ItemStack itemStack;
    private int pickupDelay;

    public Item(Location location, ItemStack itemStack) {
        super(EntityType.DROPPED_ITEM, location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public void setPickupDelay(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    @Override
    public String toString() {
        return super.toString() + "[" + itemStack + "]";
    }
}
