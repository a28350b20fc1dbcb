/*
 * Stand-in for the framework's GuiItemCommand (outside code that cannot be had): a menu item whose
 * click runs a command as the player, closing the menu first when asked.
 */
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemCommand extends GuiItem {

    private final String command;
    private final boolean close;

    public GuiItemCommand(IndividualGuiMenu menu, int x, int y, Material material, String text, String command, boolean close) {
        super(menu, x, y, material, text);
        this.command = command.startsWith("/") ? command.substring(1) : command;
        this.close = close;
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (close) {
            getPlayer().closeInventory();
        }
        Bukkit.dispatchCommand(getPlayer(), command);
    }
}
