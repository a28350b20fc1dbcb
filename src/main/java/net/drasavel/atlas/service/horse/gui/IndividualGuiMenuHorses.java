/*
 * Builds a six-row menu of the session player's own horses, taken from their AtlasPlayer, with one
 * use-on-click entry each, laid out left to right.
 */
package net.drasavel.atlas.service.horse.gui;

import java.util.HashMap;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.AtlasService;
import net.drasavel.atlas.service.horse.Horse;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

public class IndividualGuiMenuHorses extends IndividualGuiMenu {
    public IndividualGuiMenuHorses(String key, Session session) {
        super(key, session, 6, Message.getTranslation("atlas.horses", session.getLang()));
        AtlasPlayer atlasPlayer = AtlasService.getInstance().getAtlasPlayer(session);
        int x = 1;
        int y = 1;
        // Copying the player's horse map means iteration reads a separate map; the display order
        // follows HashMap iteration.
        var allHorses = new HashMap<String, Horse>(atlasPlayer.getHorses());
        for (Horse horse : allHorses.values()) {
            addItem(new GuiItemHorse(this, x, y, horse));
            x++;
            // After column 9 the layout moves down a row, so the eleventh horse lands at x=2, y=2.
            if (x == 10) {
                y++;
                x = 1;
            }
        }
    }
}
