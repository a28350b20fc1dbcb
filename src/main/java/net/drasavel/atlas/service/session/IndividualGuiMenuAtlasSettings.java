/*
 * Six-row hub menu that the session service registers under "settings.atlas". It holds three
 * buttons that open other menus by key (quests, "atlas.mudretz" and horses) and a help item at
 * column 5, row 6. The constructor matches the (key, session) factory shape passed to registerGui.
 */
package net.drasavel.atlas.service.session;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

class IndividualGuiMenuAtlasSettings extends IndividualGuiMenu {
    IndividualGuiMenuAtlasSettings(String key, Session session) {
        super(key, session, 6, Message.getTranslation( "settings.atlas", session.getLang()));
        addItem(new GuiItemOpenGui(this,3, 2, Material.GOLD_INGOT, Message.getTranslation("main_menu.quest", session.getLang()), "atlas.quest.all"));
        addItem(new GuiItemOpenGui(this,7, 2, Material.STICK, Message.getTranslation("main_menu.mudretz", session.getLang()), "atlas.mudretz"));
        addItem(new GuiItemOpenGui(this,5, 4, Material.GOLDEN_HORSE_ARMOR, Message.getTranslation("main_menu.horses", session.getLang()), "atlas.horses"));
        addItem(new GuiItemHelp(this, 5, 6));
    }
}
