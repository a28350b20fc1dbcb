/*
 * A six-row menu, titled in the session's language, gets one clickable slot for each horse the
 * session's player owns. The slots are laid out left to right in rows of nine.
 */
package net.drasavel.atlas.service.horse.gui;

import java.util.HashMap;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.horse.AtlasHorse;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

public class IndividualGuiMenuAtlasHorses extends IndividualGuiMenu {


    public IndividualGuiMenuAtlasHorses(String key, Session session) {
        super(key, session, 6, Message.getTranslation("atlas.horses", session.getLang()));

        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);

        int x = 1;
        int y = 1;
        // The loop walks a copy of the player's horse map rather than the map itself. Because it
        // is a HashMap, the order in which horses fill the slots is not fixed.
        HashMap<String, AtlasHorse> allAtlasHorses = new HashMap<>(atlasPlayer.getAtlasHorses());
        for (AtlasHorse atlasHorse : allAtlasHorses.values()) {

            addItem(new GuiItemAtlasHorse(this, x, y, atlasHorse));

            // Rows hold nine slots: x runs from 1 to 9, and after the ninth slot the next item
            // goes to x=1 on the next row. For example, the tenth horse lands at x=1, y=2.
            if (++x == 10) {
                ++y;
                x = 1;
            }

        }
    }
}
