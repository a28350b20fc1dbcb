/*
 * Builds the work-selection menu, titled with the atlas.mudretz_works translation in the session's
 * language. Its three navigation buttons lead to the mainer, forester and builder targets of the
 * mudretz group, which are the same ids that MainerNpc, ForesterNpc and BuilderNpc pass to their
 * base constructors.
 */
package net.drasavel.atlas.service.npc.mudretz;

import net.drasavel.atlas.service.gps.GuiItemNavigate;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

public class IndividualGuiMenuMudretzWorks extends IndividualGuiMenu {

    public IndividualGuiMenuMudretzWorks(String key, Session session) {
        super(key, session, 1, Message.getTranslation("atlas.mudretz_works", session.getLang()));
        addItem(new GuiItemNavigate(this, 2, 1, Material.IRON_PICKAXE, "mudretz", "mainer"));
        addItem(new GuiItemNavigate(this, 5, 1, Material.IRON_AXE, "mudretz", "forester"));
        addItem(new GuiItemNavigate(this, 8, 1, Material.BRICK, "mudretz", "builder"));
    }

}
