/*
 * Builds the three-row house menu, with a level-up item at (2,2), a sell item at (8,2) and a help
 * item.
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.menu;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;

public class IndividualGuiMenuHouse extends IndividualGuiMenu {


    public IndividualGuiMenuHouse(String key, Session session) {

        super(key, session, 3, Message.getTranslation("atlas.house", session.getLang()));

        final AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);

        // Both items act on the first house in the list, so this menu needs the player to own at
        // least one house, and any further houses get no items.
        addItem(new GuiItemHouseLevelUp(this, 2, 2, atlasPlayer.getHouses().get(0)));

        addItem(new GuiItemHouseSell(this, 8, 2, atlasPlayer.getHouses().get(0)));

        addItem(new GuiItemHelp(this));


    }

}
