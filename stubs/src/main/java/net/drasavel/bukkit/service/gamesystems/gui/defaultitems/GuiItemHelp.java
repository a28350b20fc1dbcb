/*
 * Stand-in for the framework's GuiItemHelp (outside code that cannot be had): a book whose text
 * ("gui.help") tells how the menus work; by default in the bottom-right slot; a click does nothing.
 */
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemHelp extends GuiItem {

    public GuiItemHelp(IndividualGuiMenu menu) {
        this(menu, 9, menu.getInventory().getSize() / 9);
    }

    public GuiItemHelp(IndividualGuiMenu menu, int x, int y) {
        super(menu, x, y, Material.BOOK, "gui.help");
    }

    @Override
    public void click(InventoryClickEvent event) {
    }
}
