/*
 * Stand-in for the framework's IndividualGui of its second GUI API (outside code that cannot be
 * had): a player's chest menu, opened through DefaultNewGuiService; it works as an
 * IndividualGuiMenu (slots, title, clicks).
 */
package net.drasavel.bukkit.service.gamesystems.guisystem;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

public class IndividualGui extends IndividualGuiMenu {

    public IndividualGui(String guiKey, Session session, int rows, String title) {
        super(guiKey, session, rows, title);
    }
}
