/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.InventoryView (host, not rebuilt): the
 * inventory a player has open above their own.
 */
package org.bukkit.inventory;

public class InventoryView {

    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public String getTitle() {
        return top.getTitle();
    }
}
