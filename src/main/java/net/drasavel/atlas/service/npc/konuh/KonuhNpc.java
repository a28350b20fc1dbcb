/*
 * NPC whose click steers a player through quests 18 and 19, based on the status each quest has.
 * While quest 18 is neither CLOSE nor COMPLETE, a click grants a horse, completes 18 and starts
 * 19. Once 18 is closed or complete, the click either reopens quest 19 with GPS guidance or, when
 * 19 is also finished, opens the horse GUI.
 */
package net.drasavel.atlas.service.npc.konuh;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.gps.GpsService;
import net.drasavel.atlas.service.horse.AtlasHorseService;
import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class KonuhNpc extends ConfigurableNPC {

    public KonuhNpc(Location spawnLocation) {
        super(spawnLocation, EntityType.PLAYER, "konuh", "lang:click_me", "lang:atlas.konuh", null, true);
    }

    @Override
    public void onClick(ClientEntityUseEvent event) {
        var atlasPlayer = AtlasPlayer.getAtlasPlayer(event.getSession());
        var progressStatus18 = atlasPlayer.getStatusByQuest(18);
        // CLOSE and COMPLETE both count as done here, so a quest that has been turned in and one
        // that is merely completed lead to the same branch.
        if (progressStatus18 == QuestProgressStatus.CLOSE || progressStatus18 == QuestProgressStatus.COMPLETE) {
            var progressStatus19 = atlasPlayer.getStatusByQuest(19);
            if (progressStatus19 == QuestProgressStatus.CLOSE || progressStatus19 == QuestProgressStatus.COMPLETE) {
                atlasPlayer.getGuiService().openGui(event.getSession(), "atlas.default_horses");
            } else {
                // Quest 19 is still open, so its menu is shown and a GPS route to "portal2" is
                // started for the clicking player.
                atlasPlayer.openQuestGuiMenu(19);
                GpsService.getInstance().startGPS(event.getSession().getPlayer(), "portal2");
            }
        } else {
            // This branch covers every other status of quest 18, not only a fresh player. The
            // horse is given first, then 18 is completed and 19 started. The next click depends on
            // the status completeQuest leaves quest 18 in.
            AtlasHorseService.getInstance().giveHorse(event.getSession(), 1);
            atlasPlayer.completeQuest(18);
            atlasPlayer.startAndChooseQuest(19);
        }
    }

}
