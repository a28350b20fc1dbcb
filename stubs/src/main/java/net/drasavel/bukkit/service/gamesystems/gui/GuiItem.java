/*
 * Stand-in for the framework's GuiItem (outside code that cannot be had): an item of a menu at
 * (x 1..9, y 1..rows) whose click comes to click(). Its text is a translation key (with placeholder
 * pairs), "lang:key", or ready text; the first line names the item, the others are its lore.
 */
package net.drasavel.bukkit.service.gamesystems.gui;

import java.util.Arrays;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class GuiItem {

    protected final GuiService guiService = DefaultGuiService.getInstance();
    private final IndividualGuiMenu menu;
    final int slot;
    ItemStack item;

    public GuiItem(IndividualGuiMenu menu, int x, int y, Material material) {
        this.menu = menu;
        this.slot = (y - 1) * 9 + x - 1;
        this.item = new ItemStack(material);
    }

    public GuiItem(IndividualGuiMenu menu, int x, int y, Material material, String text) {
        this(menu, x, y, material);
        setText(text);
    }

    public abstract void click(InventoryClickEvent event);

    public Session getSession() {
        return menu.session;
    }

    public Player getPlayer() {
        return menu.session.getPlayer();
    }

    public void setItem(ItemStack item) {
        this.item = item.clone();
    }

    public void setText(String text, String... replaced) {
        String[] lines = translate(text, menu.session, replaced).split("\n");
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(lines[0]);
        meta.setLore(lines.length > 1 ? Arrays.asList(lines).subList(1, lines.length) : null);
        item.setItemMeta(meta);
    }

    static String translate(String text, Session session, String... replaced) {
        return Message.getTranslation(text.startsWith("lang:") ? text.substring(5) : text, session.getLang(), replaced);
    }
}
