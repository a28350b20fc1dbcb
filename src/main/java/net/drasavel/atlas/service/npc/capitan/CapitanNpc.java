/*
 * Player-shaped NPC keyed "capitan" that opens quest 21's menu when clicked. Each click looks up
 * the clicker's AtlasPlayer from the session and reads their status for quest 21. The menu opens
 * only while that status is STARTED or COMPILE.
 */
package net.drasavel.atlas.service.npc.capitan;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

/**
 * The answers of quest 21's book are the "capitan" step of QuestCommand.
 */
public class CapitanNpc extends ConfigurableNPC {

    public CapitanNpc(Location spawnLocation) {
        super(spawnLocation, EntityType.PLAYER, "capitan", "lang:click_me", "lang:atlas.capitan", null, true);
    }

    @Override
    public void onClick(ClientEntityUseEvent event) {
        var atlasPlayer = AtlasPlayer.getAtlasPlayer(event.getSession());
        var progressStatus21 = atlasPlayer.getStatusByQuest(21);
        // Every other status returns at once, so the click does nothing.
        if (progressStatus21 != QuestProgressStatus.STARTED && progressStatus21 != QuestProgressStatus.COMPILE)
            return;
        atlasPlayer.openQuestGuiMenu(21);
    }

}
