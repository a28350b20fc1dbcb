/*
 * Builds a gold-ingot menu item that shows a house's price and buys the house for the session's
 * player. On click it hands the price to the coins service's confirm-and-take flow on the current
 * server. The purchase runs only from that flow's callback, and only when the result is PAID.
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.buy;

import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.service.gamesystems.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemHouseBuy extends GuiItem {

    private final House house;

    public GuiItemHouseBuy(IndividualGuiMenu individualGuiMenu, int x, int y, House house) {
        super(individualGuiMenu, x, y, Material.GOLD_INGOT);
        this.house = house;
        // The price goes into the text once, here; if the house's price changes later, the item
        // shows the old price until the item is built again.
        setText(Message.getTranslation(
                "atlas.house.buy_info",
                getSession().getLang(),
                "{price}",
                String.valueOf(house.getPrice())
        ));
    }

    @Override
    public void click(InventoryClickEvent event) {
        DefaultCoinsService
                .getInstance()
                .takeCoinsWithConfirm(
                        getSession(),
                        ServerUtils.CURRENT_SERVER_NAME,
                        house.getPrice(),
                        Message.getTranslation(
                                "atlas.house.book.name",
                                getSession().getLang()
                        ),
                        (takeCoinsResult) ->
                        {
                            // Only a PAID result calls buy; every other result leaves the house
                            // unbought and the player is not told anything here.
                            if (takeCoinsResult.equals(TakeCoinsResult.PAID)) {
                                house.buy(getSession());
                            }
                        }
                );
    }
}
