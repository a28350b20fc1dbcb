/*
 * Stand-in for the framework's HotBar (outside code that cannot be had): a player's hot items, each
 * put into its slot of the player's inventory; using one (a right click with it in hand) runs it.
 */
package net.drasavel.bukkit.service.player.hotitem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.inventory.ItemStack;

public class HotBar {

    final Session session;
    private final Map<Integer, HotItem> items = new ConcurrentHashMap<>();

    public HotBar(Session session) {
        this.session = session;
    }

    public HotItem addItem(HotItem item) {
        items.put(item.slot, item);
        session.getPlayer().getInventory().setItem(item.slot, item.getItemStack());
        return item;
    }

    /** The hot item that the stack is, or null. */
    public HotItem getItem(ItemStack stack) {
        return stack == null ? null : items.values().stream().filter(item -> item.getItemStack().isSimilar(stack)).findFirst().orElse(null);
    }
}
