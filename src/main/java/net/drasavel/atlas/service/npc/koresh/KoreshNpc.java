/*
 * NPC that checks quest 1 on click and either moves the player on from quest 0 to quest 1, or
 * shows quest menus. Which menu opens depends on quest 1 and quest 11.
 */
package net.drasavel.atlas.service.npc.koresh;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class KoreshNpc extends ConfigurableNPC {

    public KoreshNpc(Location spawnLocation) {
        super(spawnLocation, EntityType.PLAYER, "koresh", "lang:click_me", "lang:atlas.koresh", null, true);
    }

    @Override
    public void onClick(ClientEntityUseEvent event) {
        var atlasPlayer = AtlasPlayer.getAtlasPlayer(event.getSession());
        var progressStatus1 = atlasPlayer.getStatusByQuest(1);
        // The first branch is taken only when quest 1 is in none of CLOSE, STARTED or COMPILE.
        // Inside it, quest 11 decides between reopening quest 1's menu and opening the full quest
        // list.
        if (progressStatus1 != QuestProgressStatus.CLOSE && progressStatus1 != QuestProgressStatus.STARTED && progressStatus1 != QuestProgressStatus.COMPILE) {
            var progressStatus11 = atlasPlayer.getStatusByQuest(11);
            if (progressStatus11 != QuestProgressStatus.COMPLETE) {
                atlasPlayer.openQuestGuiMenu(1);
                return;
            }

            // Reached only when quest 11 is COMPLETE. The early return above keeps both menus from
            // opening on the same click.
            var guiService = DefaultGuiService.getInstance();
            guiService.openGui(event.getSession(), "atlas.quest.all");
        } else {
            // Taken when quest 1 is CLOSE, STARTED or COMPILE. Quest 0 is completed before quest 1
            // is started and chosen.
            atlasPlayer.completeQuest(0);
            atlasPlayer.startAndChooseQuest(1);
        }
    }

}
