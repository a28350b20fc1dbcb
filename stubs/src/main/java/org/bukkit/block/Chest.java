/*
 * Stand-in for the Minecraft server's org.bukkit.block.Chest (host, not rebuilt): the block's
 * inventory is kept by its world until the block changes.
 */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {

    public Chest(Block block) {
        super(block);
    }

    public Inventory getBlockInventory() {
        return getBlock().getWorld().getTile(getBlock().getX(), getBlock().getY(), getBlock().getZ(), () -> new Inventory(this, 27, "Chest"));
    }

    @Override
    public Inventory getInventory() {
        return getBlockInventory();
    }
}
