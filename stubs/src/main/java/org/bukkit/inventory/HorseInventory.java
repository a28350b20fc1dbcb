/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.HorseInventory (host, not rebuilt): the
 * saddle slot (0) and the armor slot (1).
 */
package org.bukkit.inventory;

public class HorseInventory extends Inventory {

    public HorseInventory(InventoryHolder holder) {
        super(holder, 2, "Horse");
    }

    public void setSaddle(ItemStack saddle) {
        setItem(0, saddle);
    }
}
