/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.EntityEquipment (host, not rebuilt):
 * what an entity holds and wears, one item per slot.
 */
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

public class EntityEquipment {

    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    /**
     * An empty slot gives null here, while the server's equipment returns an air stack.
     */
    public ItemStack getItem(EquipmentSlot slot) {
        return items.get(slot);
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        items.put(slot, item);
    }

    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    public void setHelmet(ItemStack item) {
        setItem(EquipmentSlot.HEAD, item);
    }

    public ItemStack[] getArmorContents() {
        return new ItemStack[]{getItem(EquipmentSlot.FEET), getItem(EquipmentSlot.LEGS), getItem(EquipmentSlot.CHEST), getItem(EquipmentSlot.HEAD)};
    }

    public void clear() {
        items.clear();
    }
}
