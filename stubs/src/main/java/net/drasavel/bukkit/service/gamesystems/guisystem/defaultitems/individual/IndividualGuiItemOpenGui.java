/*
 * Stand-in for the framework's IndividualGuiItemOpenGui (outside code that cannot be had): an item
 * whose click opens the menu of another key of the second GUI API.
 */
package net.drasavel.bukkit.service.gamesystems.guisystem.defaultitems.individual;

import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;
import net.drasavel.bukkit.service.gamesystems.guisystem.MyInventoryClickEvent;
import net.drasavel.bukkit.service.gamesystems.guisystem.item.IndividualGuiItem;
import net.drasavel.bukkit.service.gamesystems.guisystem.service.DefaultNewGuiService;

import org.bukkit.Material;

public class IndividualGuiItemOpenGui extends IndividualGuiItem {

    private final String guiKey;

    public IndividualGuiItemOpenGui(IndividualGui gui, int x, int y, Material material, String text, String guiKey) {
        super(gui, x, y, material, text);
        this.guiKey = guiKey;
    }

    @Override
    public void click(MyInventoryClickEvent event) {
        DefaultNewGuiService.getInstance().openGui(event.getSession(), guiKey);
    }
}
