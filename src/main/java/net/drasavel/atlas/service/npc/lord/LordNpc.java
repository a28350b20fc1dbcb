/*
 * NPC that opens the quest 24 menu on click, but only for players who are partway through quest 22
 * or quest 23.
 */
package net.drasavel.atlas.service.npc.lord;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class LordNpc extends ConfigurableNPC {

    public LordNpc(Location spawnLocation) {
        super(spawnLocation, EntityType.PLAYER, "lord", "lang:click_me", "lang:atlas.lord", null, true);
    }

    @Override
    public void onClick(ClientEntityUseEvent event) {
        var atlasPlayer = AtlasPlayer.getAtlasPlayer(event.getSession());
        var progressStatus22 = atlasPlayer.getStatusByQuest(22);
        var progressStatus23 = atlasPlayer.getStatusByQuest(23);
        // Returns unless at least one of quests 22 and 23 is STARTED or COMPILE. For example, 22 =
        // COMPLETE with 23 = STARTED still opens the menu, while both COMPLETE does nothing.
        if (progressStatus22 != QuestProgressStatus.STARTED && progressStatus22 != QuestProgressStatus.COMPILE && progressStatus23 != QuestProgressStatus.STARTED && progressStatus23 != QuestProgressStatus.COMPILE)
            return;
        atlasPlayer.openQuestGuiMenu(24);
    }

}
