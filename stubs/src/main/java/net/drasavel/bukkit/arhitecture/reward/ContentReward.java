/*
 * Stand-in for the framework's ContentReward (outside code that cannot be had): a prize that gives
 * a content bundle; its name is the icon's display name, else the bundle's key.
 */
package net.drasavel.bukkit.arhitecture.reward;

import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.content.DefaultContentService;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ContentReward implements Reward {

    private final ItemStack icon;
    private final String contentName;

    public ContentReward(ItemStack icon, String contentName) {
        this.icon = icon;
        this.contentName = contentName;
    }

    public String getContentName() {
        return contentName;
    }

    @Override
    public String getName(Lang lang) {
        boolean named = icon != null && icon.getItemMeta().hasDisplayName();
        return Message.getTranslation(named ? icon.getItemMeta().getDisplayName() : contentName, lang);
    }

    @Override
    public void give(Player player) {
        Content content = DefaultContentService.getInstance().getContent(contentName);
        if (content != null) {
            content.give(Session.getSession(player).getId());
        }
    }

    @Override
    public String toString() {
        return "ContentReward(" + contentName + ")";
    }
}
