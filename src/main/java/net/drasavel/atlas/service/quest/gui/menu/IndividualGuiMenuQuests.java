/*
 * Fills a six-row menu with one quest item for each entry in the player's quest progress map. The
 * items are placed left to right from column 1 and wrap to the next row after column 9.
 */
package net.drasavel.atlas.service.quest.gui.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drasavel.atlas.architecture.quest.QuestProgress;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.quest.gui.item.GuiItemQuest;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

// Меню с квестами
public class IndividualGuiMenuQuests extends IndividualGuiMenu {

    public IndividualGuiMenuQuests(String key, Session session) {
        super(key, session, 6, Message.getTranslation( "atlas.quest.gui", session.getLang()));

        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        // A copy of the progress map, so the loop reads a fixed set of values.
        HashMap<Integer, QuestProgress> allQuests = new HashMap<>(atlasPlayer.getQuestsProgress());

        int x = 1;
        int y = 1;
        // Items follow the HashMap's value iteration order, not the order of quest ids.
        List<QuestProgress> questProgresses = new ArrayList<>(allQuests.values());
        for (int i = 0; i < allQuests.size(); i++) {
            QuestProgress questProgress = questProgresses.get(i);
            addItem(new GuiItemQuest(this, x, y, questProgress, atlasPlayer));
            x++;
            // After the ninth item x becomes 10, and the tenth item goes to column 1 of row 2.
            if (x == 10) {
                y++;
                x = 1;
            }
        }
    }
}
