/*
 * Stand-in for the framework's IndividualGuiItemText (outside code that cannot be had): an item
 * that only shows a text; a click does nothing.
 */
package net.drasavel.bukkit.service.gamesystems.guisystem.defaultitems.individual;

import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;
import net.drasavel.bukkit.service.gamesystems.guisystem.MyInventoryClickEvent;
import net.drasavel.bukkit.service.gamesystems.guisystem.item.IndividualGuiItem;

import org.bukkit.Material;

public class IndividualGuiItemText extends IndividualGuiItem {

    public IndividualGuiItemText(IndividualGui gui, int x, int y, Material material, String textKey) {
        super(gui, x, y, material, textKey);
    }

    @Override
    public void click(MyInventoryClickEvent event) {
    }
}
