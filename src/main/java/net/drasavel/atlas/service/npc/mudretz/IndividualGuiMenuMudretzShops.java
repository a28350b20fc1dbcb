/*
 * Builds the shop-selection menu, titled with the atlas.mudretz_shops translation in the session's
 * language. Its three GuiItemNavigate buttons at positions (2,1), (5,1) and (8,1) lead to the
 * shopEat, shopMaterial and shopItem targets of the mudretz group.
 */
package net.drasavel.atlas.service.npc.mudretz;

import net.drasavel.atlas.service.gps.GuiItemNavigate;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

public class IndividualGuiMenuMudretzShops extends IndividualGuiMenu {

    public IndividualGuiMenuMudretzShops(String key, Session session) {
        super(key, session, 1, Message.getTranslation("atlas.mudretz_shops", session.getLang()));
        // Target names are plain strings that nothing here checks, so they must match the names
        // GuiItemNavigate resolves.
        addItem(new GuiItemNavigate(this, 2, 1, Material.APPLE, "mudretz", "shopEat"));
        addItem(new GuiItemNavigate(this, 5, 1, Material.OAK_LOG, "mudretz", "shopMaterial"));
        addItem(new GuiItemNavigate(this, 8, 1, Material.IRON_SWORD, "mudretz", "shopItem"));
    }

}
