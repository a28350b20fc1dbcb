/*
 * Renders one of a player's quests as a menu tile. The icon pane comes from the quest's status,
 * and the text fills name, lore and a translated status into the atlas.quest.item template.
 * Clicking an active quest (STARTED or COMPILE) selects it through liteChooseQuest. Clicking a
 * completed one sends a notice, and other statuses do nothing.
 */
package net.drasavel.atlas.service.quest.gui.item;

import net.drasavel.atlas.architecture.quest.QuestProgress;
import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Квесты
 */
public class GuiItemQuest extends GuiItem {

    private final AtlasPlayer atlasPlayer;
    private final QuestProgress questProgress;

    public GuiItemQuest(IndividualGuiMenu individualGuiMenu, int x, int y, QuestProgress questProgress, AtlasPlayer atlasPlayer) {
        super(individualGuiMenu, x, y, questProgress.getStatus().getGuiPane());

        this.atlasPlayer = atlasPlayer;
        this.questProgress = questProgress;

        // The state text is looked up as atlas.quest.state plus the enum constant name, in the
        // session's language, for example atlas.quest.state.STARTED.
        setText("atlas.quest.item",
                "{name}", questProgress.getQuest().getName(),
                "{lore}", questProgress.getQuest().getLore(),
                "{state}", Message.getTranslation(
                        "atlas.quest.state."+questProgress.getStatus().name(),
                        getSession().getLang()
                )
        );

    }

    @Override
    public void click(InventoryClickEvent event) {

        // The status is read again at click time from the held progress object, so it can differ
        // from the status shown when the tile was built.
        if(questProgress.getStatus()==QuestProgressStatus.STARTED || questProgress.getStatus()==QuestProgressStatus.COMPILE ){

            atlasPlayer.liteChooseQuest(questProgress.getQuest().getQuestId());


            return;
        }

        if(questProgress.getStatus()==QuestProgressStatus.COMPLETE ){
            getSession().sendTranslation("atlas.quest.уже_выполнен");

        }

    }
}
