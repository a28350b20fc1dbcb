/*
 * Stand-in for the framework's ContentItems (outside code that cannot be had): a bundle of items;
 * what does not fit in the player's inventory drops at the player's feet.
 */
package net.drasavel.bukkit.service.gamesystems.content.defaultcontents;

import java.util.List;

import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.PlayerUtils;

import org.bukkit.inventory.ItemStack;

public class ContentItems implements Content {

    private final List<ItemStack> items;

    public ContentItems(List<ItemStack> items) {
        this.items = items;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    @Override
    public void give(int playerId) {
        Session session = Session.getSession(playerId);
        if (session != null) {
            PlayerUtils.giveItemsNaturally(session.getPlayer(), items, 0);
        }
    }
}
