/*
 * Builds a three-row buy menu for one session. If the player owns no houses, it adds a buy item
 * for the house stored in the session's "atlas-house" metadata; otherwise it sends a chat notice.
 * A help item is always added.
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.buy;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;

public class IndividualGuiMenuHouseBuy extends IndividualGuiMenu {


    public IndividualGuiMenuHouseBuy(String key, Session session) {

        super(key, session, 3, Message.getTranslation("atlas.house.buy", session.getLang()));

        final AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        // The metadata is read only in this branch, but it must be set then, because the buy
        // item's constructor calls getPrice on it.
        if (atlasPlayer.getHouses().isEmpty()) {
            House house = session.getMetadata("atlas-house");
            addItem(new GuiItemHouseBuy(this, 2, 2, house));
        } else {
            session.sendTranslation("atlas.house.chat.дом_уже_есть");
        }

        addItem(new GuiItemHelp(this));


    }

}
