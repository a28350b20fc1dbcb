/*
 * Stand-in for the Minecraft server's org.bukkit.event.inventory.InventoryClickEvent (host, not
 * rebuilt): a click on a raw slot of the view (the top inventory first, then the player's own).
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

    private final Player whoClicked;
    private final InventoryView view;
    private final int rawSlot;
    private final boolean rightClick;
    private final boolean shiftClick;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, InventoryView view, int rawSlot, boolean rightClick, boolean shiftClick) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.rawSlot = rawSlot;
        this.rightClick = rightClick;
        this.shiftClick = shiftClick;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public Inventory getClickedInventory() {
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Only subtracts the top size. With a 27-slot top, raw slot 54 gives 27 here, while Bukkit
     * maps that first hotbar slot of the player inventory to 0.
     */
    public int getSlot() {
        return rawSlot < view.getTopInventory().getSize() ? rawSlot : rawSlot - view.getTopInventory().getSize();
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory().getItem(getSlot());
    }

    public boolean isLeftClick() {
        return !rightClick;
    }

    public boolean isRightClick() {
        return rightClick;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
