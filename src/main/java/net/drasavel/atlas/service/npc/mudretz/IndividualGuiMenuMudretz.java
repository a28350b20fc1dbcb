/*
 * Builds the main menu for the mudretz NPC, titled with the atlas.mudretz translation in the
 * session's language. It has three buttons at positions (2,1), (5,1) and (8,1). The outer two open
 * the menus registered as atlas.mudretz.work and atlas.mudretz.shop, and the middle one navigates
 * to the auction target of the mudretz group.
 */
package net.drasavel.atlas.service.npc.mudretz;

import net.drasavel.atlas.service.gps.GuiItemNavigate;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

public class IndividualGuiMenuMudretz extends IndividualGuiMenu {

    public IndividualGuiMenuMudretz(String key, Session session) {
        super(key, session, 1, Message.getTranslation("atlas.mudretz", session.getLang()));
        // Button labels are passed as lang:-prefixed keys for the item to resolve, while the menu
        // title is translated here through Message.getTranslation.
        addItem(new GuiItemOpenGui(this, 2, 1, Material.GOLDEN_PICKAXE, "lang:atlas.mudretz.help_works", "atlas.mudretz.work"));
        addItem(new GuiItemNavigate(this, 5, 1, Material.GOLD_INGOT, "mudretz", "auction"));
        addItem(new GuiItemOpenGui(this, 8, 1, Material.DROPPER, "lang:atlas.mudretz.help_shop", "atlas.mudretz.shop"));
    }

}
