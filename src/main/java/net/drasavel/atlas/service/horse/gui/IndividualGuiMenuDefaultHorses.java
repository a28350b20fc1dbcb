/*
 * Builds a six-row menu for the viewer's session, titled in their language, listing every default
 * horse from HorseService as a purchasable entry laid out left to right.
 */
package net.drasavel.atlas.service.horse.gui;

import java.util.HashMap;

import net.drasavel.atlas.service.horse.DefaultHorse;
import net.drasavel.atlas.service.horse.HorseService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

public class IndividualGuiMenuDefaultHorses extends IndividualGuiMenu {
    public IndividualGuiMenuDefaultHorses(String key, Session session) {
        super(key, session, 6, Message.getTranslation("atlas.default_horses", session.getLang()));
        HorseService horseService = HorseService.getInstance();
        int x = 1;
        int y = 1;
        // The copy is iterated through its values, so entry order follows HashMap iteration, not
        // key order.
        var allHorses = new HashMap<Integer, DefaultHorse>(horseService.getDefaultHorses());
        for (DefaultHorse defaultHorse : allHorses.values()) {
            addItem(new GuiItemDefaultHorse(this, x, y, defaultHorse));
            x++;
            // Columns run 1 to 9; the tenth horse wraps to x=1, y=2.
            if (x == 10) {
                y++;
                x = 1;
            }
        }
    }
}
