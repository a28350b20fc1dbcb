/*
 * Stand-in for the framework's InventoryUtils (outside code that cannot be had).
 */
package net.drasavel.bukkit.util;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class InventoryUtils {

    /** Takes up to the amount of items of the material, from the first slots on. */
    public static void removeMaterials(Inventory inventory, Material material, int amount) {
        for (int slot = 0; slot < inventory.getSize() && amount > 0; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() == material) {
                int taken = Math.min(amount, item.getAmount());
                amount -= taken;
                item.setAmount(item.getAmount() - taken);
                inventory.setItem(slot, item.getAmount() > 0 ? item : null);
            }
        }
    }
}
