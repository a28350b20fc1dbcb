/*
 * Builds a barrier item that sells the bound house as soon as it is clicked, with no confirmation
 * step, then closes the player's inventory.
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.menu;

import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemHouseSell extends GuiItem {

    private final House house;

    public GuiItemHouseSell(IndividualGuiMenu individualGuiMenu, int x, int y, House house) {
        super(individualGuiMenu, x, y, Material.BARRIER);
        setText(Message.getTranslation("atlas.house.sell", getSession().getLang()));
        this.house = house;
    }

    @Override
    public void click(InventoryClickEvent event) {
        // The inventory is closed after the sale so the menu for the house just sold is not left
        // open.
        house.sell();
        getPlayer().closeInventory();
    }
}
