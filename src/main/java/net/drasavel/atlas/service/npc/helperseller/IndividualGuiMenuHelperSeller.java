/*
 * Fills a one-row menu once, when it is built. Each key under default-npc in HelperService's
 * config becomes a player-head button in the next column, labelled with the type and its default
 * price. A click on a button passes that type to the session's helper player to buy.
 */
package net.drasavel.atlas.service.npc.helperseller;

import net.drasavel.atlas.service.atlas.employee.HelperService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * One button per helper type priced in HelperService's config (default-npc.<type>.price); a click
 * buys it with confirmation.
 */
public class IndividualGuiMenuHelperSeller extends IndividualGuiMenu {

    public IndividualGuiMenuHelperSeller(String key, Session session) {
        super(key, session, 1, Message.getTranslation("atlas.helper_seller", session.getLang()));

        final HelperService helperService = HelperService.getInstance();
        // Starts at 1 and grows after each use, so in config key order the first type goes in
        // column 1, the second in column 2, and so on.
        int x = 1;
        for (String type : helperService.getConfig().getKeys("default-npc")) {
            addItem(new GuiItem(this, x++, 1, Material.PLAYER_HEAD, Message.getTranslation("atlas.helper_seller.item", session.getLang(),
                    "{name}", type, "{price}", String.valueOf(helperService.getDefaultPrice(type)))) {
                @Override
                public void click(InventoryClickEvent event) {
                    // Looks up the helper player by session id when the button is clicked, not
                    // when the menu is built.
                    helperService.getHelperPlayer(getSession().getId()).buyHelper(type);
                }
            });
        }
    }

}
