/*
 * A menu item whose label names a translated destination and which starts a route from one named
 * point to another when clicked. It reaches the GPS through GpsService's static instance, so that
 * service must already be initialized.
 */
package net.drasavel.atlas.service.gps;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemNavigate extends GuiItem {

    private final String from, to;

    public GuiItemNavigate(IndividualGuiMenu individualGuiMenu, int x, int y, Material material, String from, String to) {
        super(individualGuiMenu, x, y, material);
        this.from = from;
        this.to = to;
        // The destination name comes from the key "gps.item.navigate." plus `to`, and is placed
        // into {to} of the base label, both in the session's language.
        setText(Message.getTranslation("gps.item.navigate", getSession().getLang(), "{to}", Message.getTranslation("gps.item.navigate."+to, getSession().getLang())));
    }

    @Override
    public void click(InventoryClickEvent event) {
        // The clicker is cast to Player. Once the route starts, the inventory is closed.
        GpsService.getInstance().startGPS((Player) event.getWhoClicked(), from, to);
        getPlayer().closeInventory();
    }
}
