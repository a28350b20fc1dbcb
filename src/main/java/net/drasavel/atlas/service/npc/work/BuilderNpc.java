/*
 * Runs the builder NPC's quest flow each time a player clicks it. Quest 9 moves forward within a
 * single click: a closed quest is added, a started one is chosen, and a chosen one completes once
 * the session's work-builder counter reaches 100; otherwise book 9 opens. A completed quest 9 ends
 * the click with book 10. While quest 9 is unfinished, the click falls through to quest 11.
 */
package net.drasavel.atlas.service.npc.work;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class BuilderNpc extends ConfigurableNPC {

    public BuilderNpc(Location location) {
        super(location, EntityType.PLAYER, "builder", "lang:click_me", "lang:atlas.builder", null, true);
    }

    public void onClick(ClientEntityUseEvent e) {
        System.out.println("00");
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(e.getSession());
        System.out.println("01");
        QuestProgressStatus stateFirst = atlasPlayer.getStatusByQuest(9);
        System.out.println("0");
        // These checks are separate ifs rather than else-if branches, so one click on a closed
        // quest adds it, chooses it and checks the counter. The local state is updated by hand
        // after each call instead of being read again.
        if (stateFirst == QuestProgressStatus.CLOSE) {
            atlasPlayer.addQuest(9);
            stateFirst = QuestProgressStatus.STARTED;
            System.out.println("1");
        }
        if (stateFirst == QuestProgressStatus.STARTED) {
            atlasPlayer.chooseQuest(9);
            stateFirst = QuestProgressStatus.COMPILE;
            System.out.println("2");
        }
        if (stateFirst == QuestProgressStatus.COMPILE) {
            // A session with no counter is treated like one below the threshold, so book 9 opens
            // again.
            if(e.getSession().hasMetadata("work-builder") == true) {
                // The value must be an Integer; any other stored type throws.
                int countWork = e.getSession().getMetadata("work-builder");
                // For example, a counter of 100 completes quest 9, while 99 leaves it in progress.
                if(countWork >= 100) {
                    atlasPlayer.completeQuest(9);
                    stateFirst = QuestProgressStatus.COMPLETE;
                    atlasPlayer.openQuestGuiMenu(10);
                    System.out.println("3");
                } else {
                    atlasPlayer.openQuestGuiMenu(9);
                    System.out.println("4");
                }
            } else {
                atlasPlayer.openQuestGuiMenu(9);
                System.out.println("5");
            }
            System.out.println("6");
        }
        System.out.println(stateFirst);
        // This is reached both when quest 9 was complete before the click and when it was
        // completed just above, and it returns before quest 11 is checked.
        if (stateFirst == QuestProgressStatus.COMPLETE) {
            System.out.println("Открываем 10 книгу");
            atlasPlayer.openQuestGuiMenu(10);
            return;
        }
        // This is reached only while quest 9 is unfinished, so quest 11 is checked as a fallback.
        QuestProgressStatus stateSecond = atlasPlayer.getStatusByQuest(11); /* Поиск квеста */
        // A closed quest 11 ends the click with no output; any state other than started or in
        // progress sends the no-tasks translation.
        if (stateSecond == QuestProgressStatus.CLOSE) return;
        if (stateSecond == QuestProgressStatus.STARTED || stateSecond == QuestProgressStatus.COMPILE) {
            atlasPlayer.openQuestGuiMenu(11);
        } else {
            e.getSession().sendTranslation("atlas.quest.нет_заданий");
        }
    }
}
