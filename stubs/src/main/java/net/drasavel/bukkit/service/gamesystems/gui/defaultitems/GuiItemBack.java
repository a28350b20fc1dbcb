/*
 * Stand-in for the framework's GuiItemBack (outside code that cannot be had): an arrow in the
 * bottom-left slot (text "gui.back") whose click opens the menu of the given key.
 */
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.bukkit.Material;

public class GuiItemBack extends GuiItemOpenGui {

    public GuiItemBack(IndividualGuiMenu menu, String key) {
        super(menu, 1, menu.getInventory().getSize() / 9, Material.ARROW, "gui.back", key);
    }
}
