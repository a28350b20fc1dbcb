/*
 * Runs the forester NPC's quest flow on each click, based on quest 4. A closed quest only shows
 * greeting book 3, and a started one is chosen. While the quest is chosen, handing in 128 oak logs
 * completes it; otherwise book 4 opens. A completed quest opens report book 7 and ends the click.
 * Every other outcome falls through to the same quest 11 check that the builder uses.
 */
package net.drasavel.atlas.service.npc.work;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class ForesterNpc extends ConfigurableNPC {

    public ForesterNpc(Location location) {
        super(location, EntityType.PLAYER, "forester", "lang:click_me", "lang:atlas.forester", null, true);
    }

    public void onClick(ClientEntityUseEvent e) {
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(e.getSession());
        QuestProgressStatus stateFirst = atlasPlayer.getStatusByQuest(4);
        // Unlike the builder, this does not add quest 4. stateFirst stays CLOSE, so after the
        // greeting the click goes on to the quest 11 check below.
        if (stateFirst == QuestProgressStatus.CLOSE) {
            atlasPlayer.openQuestGuiMenu(3); /* привествие */
        }
        if (stateFirst == QuestProgressStatus.STARTED) {
            atlasPlayer.chooseQuest(4);
            stateFirst = QuestProgressStatus.COMPILE;
        }
        // принятие, если открыто
        if (stateFirst == QuestProgressStatus.COMPILE) {
            // contains(Material, amount) counts the total across all stacks, so 128 logs spread
            // over two stacks of 64 pass, and removeItem takes the same 128 from wherever they
            // lie.
            if (e.getSession().getPlayer().getInventory().contains(Material.OAK_LOG, 128)) {
                e.getSession().getPlayer().getInventory().removeItem(new ItemStack(Material.OAK_LOG, 128));
                // The logs are removed before the quest is marked complete, and report book 7 then
                // opens in the block below during the same click.
                atlasPlayer.completeQuest(4);
                stateFirst = QuestProgressStatus.COMPLETE;
            } else {
                atlasPlayer.openQuestGuiMenu(4); /* работа. квест */
            }
        }
        if (stateFirst == QuestProgressStatus.COMPLETE) {
            atlasPlayer.openQuestGuiMenu(7); /* отчет */
            return;
        }
        // This is reached when quest 4 is still closed or still waiting for logs.
        QuestProgressStatus stateSecond = atlasPlayer.getStatusByQuest(11); /* Поиск квеста */
        if (stateSecond == QuestProgressStatus.CLOSE) return;
        if (stateSecond == QuestProgressStatus.STARTED || stateSecond == QuestProgressStatus.COMPILE) {
            atlasPlayer.openQuestGuiMenu(11); /* этот же квест кнопка поиска */
        } else {
            e.getSession().sendTranslation("atlas.quest.нет_заданий");
        }

    }
}
