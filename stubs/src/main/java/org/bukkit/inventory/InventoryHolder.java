/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.InventoryHolder (host, not rebuilt).
 */
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
