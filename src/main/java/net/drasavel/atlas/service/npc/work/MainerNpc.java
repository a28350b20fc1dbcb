/*
 * Runs the miner NPC's quest flow on each click, based on quest 13. A closed quest only shows
 * greeting book 12, and a started one is chosen. While the quest is chosen, handing in 64 dirt and
 * 64 cobblestone completes it; otherwise book 13 opens. A completed quest opens report book 16 and
 * ends the click, and every other outcome falls through to the shared quest 11 check.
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
import org.bukkit.inventory.PlayerInventory;

public class MainerNpc extends ConfigurableNPC {

    public MainerNpc(Location location) {
        super(location, EntityType.PLAYER, "mainer", "lang:click_me", "lang:atlas.mainer", null, true);
    }

    public void onClick(ClientEntityUseEvent e) {
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(e.getSession());
        QuestProgressStatus stateFirst = atlasPlayer.getStatusByQuest(13); /* 1-ая книга */
        // The quest is not added here, so stateFirst stays CLOSE and the click continues to the
        // quest 11 check after the greeting.
        if (stateFirst == QuestProgressStatus.CLOSE) {
            atlasPlayer.openQuestGuiMenu(12); /* привествие */
        }
        if (stateFirst == QuestProgressStatus.STARTED) {
            atlasPlayer.chooseQuest(13);
            stateFirst = QuestProgressStatus.COMPILE;
        }
        // принятие, если открыто
        if (stateFirst == QuestProgressStatus.COMPILE) {
            PlayerInventory inv = e.getSession().getPlayer().getInventory();
            // Both materials are checked before either is removed. A player with 64 dirt but only
            // 63 cobblestone keeps everything and gets the book instead.
            if (inv.contains(Material.DIRT, 64) && inv.contains(Material.COBBLESTONE, 64)) {
                // Each removal totals across stacks, the same way contains counted them.
                inv.removeItem(new ItemStack(Material.DIRT, 64));
                inv.removeItem(new ItemStack(Material.COBBLESTONE, 64));
                atlasPlayer.completeQuest(13);
                stateFirst = QuestProgressStatus.COMPLETE;
            } else {
                // Missing items open the quest 13 book, as the forester opens its quest's book.
                atlasPlayer.openQuestGuiMenu(13); /* работа. квест */
            }
        }
        // This covers a quest completed on an earlier click as well as one completed just above,
        // and quest 11 is never checked here.
        if (stateFirst == QuestProgressStatus.COMPLETE) {
            atlasPlayer.openQuestGuiMenu(16); /* отчет */
            return;
        }
        // This is the fallback for a quest 13 that is still closed or waiting for materials. A
        // closed quest 11 ends silently, and states other than started or in progress send the
        // no-tasks translation.
        QuestProgressStatus stateSecond = atlasPlayer.getStatusByQuest(11); /* Поиск квеста */
        if (stateSecond == QuestProgressStatus.CLOSE) return;
        if (stateSecond == QuestProgressStatus.STARTED || stateSecond == QuestProgressStatus.COMPILE) {
            atlasPlayer.openQuestGuiMenu(11); /* этот же квест кнопка поиска */
        } else {
            e.getSession().sendTranslation("atlas.quest.нет_заданий");
        }

    }
}
