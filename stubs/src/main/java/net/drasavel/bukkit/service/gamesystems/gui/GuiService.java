/*
 * Stand-in for the framework's GuiService (outside code that cannot be had): menus registered under
 * string keys and opened for a player's session.
 */
package net.drasavel.bukkit.service.gamesystems.gui;

import java.util.function.BiFunction;

import net.drasavel.bukkit.api.player.Session;

public interface GuiService {

    void registerGui(String key, BiFunction<String, Session, ? extends IndividualGuiMenu> factory);

    void openGui(Session session, String key);

    void reloadGui(Session session, String key);

    void reloadAndOpenGui(Session session, String key);
}
