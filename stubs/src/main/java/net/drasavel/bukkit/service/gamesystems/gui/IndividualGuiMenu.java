/*
 * Stand-in for the framework's IndividualGuiMenu (outside code that cannot be had): one player's
 * chest menu of rows x 9 slots; items sit at (x 1..9, y 1..rows). The title may be a translation key.
 */
package net.drasavel.bukkit.service.gamesystems.gui;

import java.util.function.Consumer;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class IndividualGuiMenu implements InventoryHolder {

    final String key;
    final Session session;
    private final Inventory inventory;
    private final GuiItem[] items;

    public IndividualGuiMenu(String key, Session session, int rows, String title) {
        this.key = key;
        this.session = session;
        this.inventory = Bukkit.createInventory(this, rows * 9, GuiItem.translate(title, session));
        this.items = new GuiItem[rows * 9];
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void addItem(GuiItem item) {
        items[item.slot] = item;
        inventory.setItem(item.slot, item.item);
    }

    /** An item whose click runs the given action. */
    public void addItem(ItemStack itemStack, int x, int y, String text, Consumer<InventoryClickEvent> click) {
        GuiItem item = new GuiItem(this, x, y, itemStack.getType()) {
            @Override
            public void click(InventoryClickEvent event) {
                click.accept(event);
            }
        };
        item.setItem(itemStack);
        item.setText(text);
        addItem(item);
    }

    /** Shows the menu to its player (on the main thread). */
    public void open() {
        if (Bukkit.getScheduler().isMainThread()) {
            session.getPlayer().openInventory(inventory);
        } else {
            Scheduler.run(this::open);
        }
    }

    void click(InventoryClickEvent event) {
        if (event.getRawSlot() >= 0 && event.getRawSlot() < items.length && items[event.getRawSlot()] != null) {
            items[event.getRawSlot()].click(event);
        }
    }
}
