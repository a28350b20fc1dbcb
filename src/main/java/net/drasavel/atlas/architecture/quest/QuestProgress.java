/*
 * Ties one AtlasPlayer to one Quest, with a mutable status and start and complete timestamps.
 * Changing the status refreshes the player's quest GUI, and giveReward hands each of the quest's
 * prize contents to a session.
 */
package net.drasavel.atlas.architecture.quest;

import java.sql.Timestamp;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.arhitecture.reward.ContentReward;
import net.drasavel.bukkit.service.gamesystems.content.DefaultContentService;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;

public class QuestProgress {

    private final AtlasPlayer atlasPlayer;
    private final Quest quest;
    private QuestProgressStatus status;
    private final Timestamp dateStart;
    private final Timestamp dateComplete;

    public QuestProgress(AtlasPlayer atlasPlayer, Quest quest, QuestProgressStatus status, Timestamp dateStart, Timestamp dateComplete) {
        this.atlasPlayer = atlasPlayer;
        this.quest = quest;
        this.status = status;
        this.dateStart = dateStart;
        this.dateComplete = dateComplete;
    }

    /**
     * Every status change reloads the GUI named "atlas.quest.all" on the owner's session. The new
     * status is stored before the reload runs.
     */
    public void setStatus(QuestProgressStatus newStatus) {
        this.status = newStatus;
        DefaultGuiService.getInstance().reloadGui(atlasPlayer.getSession(), "atlas.quest.all");
    }

    /**
     * Rewards go to the id of the session passed in, which need not be the owner's. Each prize is
     * looked up by content name, and a name with no content (null) is skipped. An exception is
     * printed and the loop moves on, so one broken prize does not block the rest.
     */
    public void giveReward(Session session){
        for (ContentReward prize : quest.getPrizes()) {
            try {
                Content content = DefaultContentService.getInstance().getContent(prize.getContentName());
                if (content != null){
                    content.give(session.getId());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public Quest getQuest() {
        return quest;
    }

    public QuestProgressStatus getStatus() {
        return status;
    }

    public Timestamp getDateStart() {
        return dateStart;
    }

    public Timestamp getDateComplete() {
        return dateComplete;
    }

}
