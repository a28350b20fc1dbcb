/*
 * A six-row menu lists every default horse that the horse service singleton offers. Each horse
 * becomes a buy slot, and the slots are laid out left to right in rows of nine.
 */
package net.drasavel.atlas.service.horse.gui;

import java.util.HashMap;

import net.drasavel.atlas.service.horse.AtlasHorseService;
import net.drasavel.atlas.service.horse.DefaultAtlasHorse;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

public class IndividualGuiMenuDefaultAtlasHorses extends IndividualGuiMenu {


    public IndividualGuiMenuDefaultAtlasHorses(String key, Session session) {
        super(key, session, 6, Message.getTranslation("atlas.default_horses", session.getLang()));


        AtlasHorseService horseService = AtlasHorseService.getInstance();

        int x = 1;
        int y = 1;
        // The loop iterates a copy of the service's map. Since that copy is a HashMap, the order
        // in which horses take slots is not fixed.
        HashMap<Integer, DefaultAtlasHorse> allHorses = new HashMap<>(horseService.getDefaultAtlasHorses());
        for (DefaultAtlasHorse defaultAtlasHorse : allHorses.values()) {

            addItem(new GuiItemDefaultAtlasHorse(this, x, y, defaultAtlasHorse));
            // Same wrapping as the owned-horse menu: after x reaches 9, the next item starts a new
            // row at x=1, so the tenth horse sits at x=1, y=2.
            if (++x == 10) {
                ++y;
                x = 1;
            }

        }



    }
}
