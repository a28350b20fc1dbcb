/*
 * Stand-in for the framework's HotItem (outside code that cannot be had): an item kept in a slot of
 * the player's hot bar (its text a translation key when asked) that does something when used.
 */
package net.drasavel.bukkit.service.player.hotitem;

import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class HotItem {

    private final HotBar hotBar;
    private final Material material;
    private final String text;
    final int slot;
    private boolean translate;

    public HotItem(HotBar hotBar, Material material, String text, int slot) {
        this.hotBar = hotBar;
        this.material = material;
        this.text = text;
        this.slot = slot;
    }

    public HotItem setTranslate(boolean translate) {
        this.translate = translate;
        return this;
    }

    ItemStack getItemStack() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(translate ? Message.getTranslation(text, hotBar.session.getLang()) : text);
        item.setItemMeta(meta);
        return item;
    }

    /** What using the item (a right click with it in hand) does. */
    protected abstract void use(Player player);
}
