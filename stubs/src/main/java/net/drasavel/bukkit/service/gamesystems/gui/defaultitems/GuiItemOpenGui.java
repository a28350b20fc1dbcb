/*
 * Stand-in for the framework's GuiItemOpenGui (outside code that cannot be had): a menu item whose
 * click opens the menu of another key.
 */
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemOpenGui extends GuiItem {

    private final String key;

    public GuiItemOpenGui(IndividualGuiMenu menu, int x, int y, Material material, String text, String key) {
        super(menu, x, y, material, text);
        this.key = key;
    }

    @Override
    public void click(InventoryClickEvent event) {
        guiService.openGui(getSession(), key);
    }
}
