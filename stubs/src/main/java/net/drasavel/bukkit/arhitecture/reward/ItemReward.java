/*
 * Stand-in for the framework's ItemReward (outside code that cannot be had): a prize that gives
 * one item stack; its name is the item's display name, else its material.
 */
package net.drasavel.bukkit.arhitecture.reward;

import java.util.List;

import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemReward implements Reward {

    private final ItemStack item;

    public ItemReward(ItemStack item) {
        this.item = item;
    }

    @Override
    public String getName(Lang lang) {
        return Message.getTranslation(item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : item.getType().name(), lang);
    }

    @Override
    public void give(Player player) {
        PlayerUtils.giveItemsNaturally(player, List.of(item), 0);
    }

    @Override
    public String toString() {
        return "ItemReward(" + item + ")";
    }
}
