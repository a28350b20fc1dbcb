/*
 * Builds a five-row dialog for one quest. The quest arrives through the session's "gui-quest"
 * metadata, which is read for the title and then removed, so each handover is used once. The
 * constructor places a quest info item, then fetches the quest's answers from the atlas service by
 * quest id. It lays up to three of them out as buttons on row 4. Each button runs "/quest"
 * followed by that answer's command.
 */
package net.drasavel.atlas.service.quest.gui.menu;

import java.util.List;
import java.util.logging.Logger;

import net.drasavel.atlas.architecture.quest.Quest;
import net.drasavel.atlas.architecture.quest.QuestAnswer;
import net.drasavel.atlas.service.atlas.AtlasService;
import net.drasavel.atlas.service.quest.gui.item.GuiItemQuestInfo;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemCommand;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

// Меню Квеста
public class IndividualGuiMenuQuest extends IndividualGuiMenu {

    private final static Logger log = Logger.getLogger(IndividualGuiMenuQuest.class.getName());

    /**
     * Looked up once for each menu built and used only to fetch the quest's answers.
     */
    AtlasService atlasService = AtlasService.getInstance();

    public IndividualGuiMenuQuest(String key, Session session) {
        // The title reads the quest from session metadata here because super must come first; the
        // quest is only taken out of the session on the next line, and without one the name is empty.
        super(key, session, 5, Message.getTranslation( "atlas.quest.title", session.getLang(), "{name}", session.getMetadata("gui-quest") instanceof Quest shownQuest ? shownQuest.getName() : "" ) );
        // removeMetadata both returns and clears the quest. A menu opened again without fresh
        // metadata gets an empty title name and no items.
        Quest quest = session.removeMetadata("gui-quest");

        // Without a quest the menu stays empty.
        if (quest != null){

            addItem(new GuiItemQuestInfo(this, 5, 2, quest));

            List<QuestAnswer> questAnswers = atlasService.getListAnswer(quest.getQuestId());

            // Buttons are centred on column 5 and spaced two columns apart. One answer sits at
            // column 5, two at columns 4 and 6 (4 + i*2), and three at columns 3, 5 and 7 (3 +
            // i*2).
            switch (questAnswers.size()) {
                case 0:
                    // Нет ответов
                    break;
                case 1:
                    // Добавленне 1 ответа по середине
                    addItem(new GuiItemCommand(this, 5, 4, Material.GREEN_STAINED_GLASS_PANE,
                            Message.getTranslation( questAnswers.get(0).getAnswerKey(), session.getLang()),
                            "/quest "+questAnswers.get(0).getCommand(), false));
                    break;
                case 2:
                    for (int i=0;i<2;i++) {
                        // Добавленние 2 ответов
                        addItem(new GuiItemCommand(this, 4 + (i*2), 4, Material.GREEN_STAINED_GLASS_PANE,
                                Message.getTranslation( questAnswers.get(i).getAnswerKey(), session.getLang()),
                                "/quest "+questAnswers.get(i).getCommand(), false));
                    }
                    break;
                case 3:
                    for (int i=0;i<3;i++) {
                        // Добавленние 3 ответов
                        addItem(new GuiItemCommand(this, 3+(i*2), 4, Material.GREEN_STAINED_GLASS_PANE,
                                Message.getTranslation( questAnswers.get(i).getAnswerKey(), session.getLang()),
                                "/quest "+questAnswers.get(i).getCommand(), false));
                    }
                    break;
                // With four or more answers no button is added at all, not even the first three;
                // only the warning is logged.
                default:
                    // Больше трёх ответов быть не может
                    log.warning("[Quest] Квест с id " + quest.getQuestId() + " имеет некорректное количество ответов, ответов не может быть больше трех!");
                    break;
            }
        }
    }
}
