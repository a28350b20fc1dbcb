/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Item (host, not rebuilt): an item stack
 * lying in the world until a player or a mob that can pick up items comes within reach.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private ItemStack itemStack;
    private int pickupDelay = 10;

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

    /**
     * A tick: once the pickup delay is over, a player or a mob that can pick up items within reach
     * takes it (EntityPickupItemEvent) unless a handler cancels; a mob holds it, a full inventory
     * leaves the rest lying.
     */
    public void tick() {
        if (pickupDelay > 0) {
            pickupDelay--;
            return;
        }
        for (Entity near : getNearbyEntities(1, 1, 1)) {
            if (near instanceof LivingEntity living && living.getCanPickupItems() && isValid()) {
                EntityPickupItemEvent event = new EntityPickupItemEvent(living, this, 0);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    continue;
                }
                ItemStack left = null;
                if (living instanceof Player player) {
                    left = player.getInventory().addItem(itemStack).get(0);
                } else {
                    living.getEquipment().setItemInMainHand(itemStack);
                }
                if (left == null) {
                    remove();
                } else {
                    itemStack = left;
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[" + itemStack + "]";
    }
}
