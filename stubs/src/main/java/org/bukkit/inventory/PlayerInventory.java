/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.PlayerInventory (host, not rebuilt):
 * 36 storage slots (0..8 the hot bar), then boots, leggings, chestplate, helmet and the off hand.
 */
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 41, "Inventory");
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(contents, 36);
    }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, items == null || i >= items.length ? null : items[i]);
        }
    }

    public void setExtraContents(ItemStack[] items) {
        setItem(40, items == null || items.length == 0 ? null : items[0]);
    }

    /**
     * No range check here; Bukkit throws IllegalArgumentException for a slot outside 0 to 8.
     */
    public void setHeldItemSlot(int heldItemSlot) {
        this.heldItemSlot = heldItemSlot;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(40);
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        switch (slot) {
            case HAND -> setItem(heldItemSlot, item);
            case OFF_HAND -> setItem(40, item);
            case FEET -> setItem(36, item);
            case LEGS -> setItem(37, item);
            case CHEST -> setItem(38, item);
            case HEAD -> setItem(39, item);
        }
    }
}
