/*
 * Shares one server seeded with quest rows, quest 2's answers, prize and content files and an
 * extra portal, then checks quest commands, menus, dialogue steps, prizes and saved progress. Each
 * test joins its own player and gives them stored progress through `progress`, which quits them,
 * inserts rows and joins them again. The stored status ids, as the tests show, map 0 to STARTED, 1
 * to COMPILE and 2 to COMPLETE. `status`, `item` and `count` read the loaded player's quest
 * status, the open menu's items and the inventory totals.
 */
package net.drasavel.atlas;

import static net.drasavel.atlas.architecture.quest.QuestProgressStatus.CLOSE;
import static net.drasavel.atlas.architecture.quest.QuestProgressStatus.COMPILE;
import static net.drasavel.atlas.architecture.quest.QuestProgressStatus.COMPLETE;
import static net.drasavel.atlas.architecture.quest.QuestProgressStatus.STARTED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.core.api.SQL;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Quests: /quest, the list and book menus, the dialogue steps, prizes, the need-block, saved progress, reload. */
class QuestTest {

    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.fresh();
        // The Intro row goes in as id 100 and is renumbered to 0 on the next line, so quest 0 ends
        // up named Intro.
        SQL.getJooq().execute("INSERT INTO atlas_quests (id,name,lore,prize,message,gps) VALUES (100,'Intro','L0',NULL,'q.0',NULL),"
                + "(1,'Koresh','L1','prize_koresh','q.1','spawn-koresh'),(2,'Choose','L2',NULL,'q.2',NULL),(3,'Forester','L3',NULL,'q.3',NULL),"
                + "(4,'Wood','L4',NULL,'q.4','forester'),(5,'Shop','L5',NULL,'q.5',NULL),(9,'Build','L9',NULL,'q.9',NULL),"
                + "(11,'Next','L11',NULL,'q.11',NULL),(12,'Miner','L12',NULL,'q.12',NULL),(19,'Portal','L19',NULL,'q.19','portal2'),"
                + "(20,'After','L20',NULL,'q.20',NULL),(21,'Capitan','L21',NULL,'q.21',NULL),(23,'LordB','L23',NULL,'q.23',NULL),"
                + "(26,'Portal2','L26',NULL,'q.26',NULL)");
        SQL.getJooq().execute("UPDATE atlas_quests SET id=0 WHERE id=100");
        // Quest 2's three answers run the quest commands "start 1", "start 2" and "start 3".
        SQL.getJooq().execute("INSERT INTO atlas_quest_answers (id_quest,answer_key,command) VALUES "
                + "(2,'a.mainer','start 1'),(2,'a.forester','start 2'),(2,'a.builder','start 3')");
        File libs = new File(server.folder, "plugins/LibsPlugin");
        // Quest 1's prize column names prize_koresh, which points at the content atlas.prize.gold:
        // 3 gold ingots.
        Files.writeString(new File(libs, "prize_koresh.yml").toPath(), "prizes:\n  gold:\n    icon: GOLD_INGOT\n    content-key: atlas.prize.gold\n");
        // The builder work items are 64 stone bricks and 36 gravel.
        Files.writeString(new File(libs, "contents.yml").toPath(), "atlas:\n  prize:\n    gold: [GOLD_INGOT:3]\n"
                + "  work:\n    builder:\n      item:\n        build_block_64: [STONE_BRICKS:64]\n        build_block_36: [GRAVEL:36]\n");
        // The portal3 location at 3 65 0 becomes the need-block of quest 19.
        BukkitConfig portals = new BukkitConfig(new File(server.folder, "plugins/Atlas/PortalService.yml"));
        portals.set("portals.portal3.location", "world:3:65:0");
        portals.save();
        server.run("reload");
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /** Quits the online player, gives them progress rows (quest id, status id, ...) and joins them again. */
    private static void progress(String name, int... rows) {
        int id = server.session(name).getId();
        server.run("quit " + name);
        for (int i = 0; i < rows.length; i += 2) {
            SQL.getJooq().execute("INSERT INTO atlas_quest_player_progress (player_id,quest_id,status) VALUES (?,?,?)", id, rows[i], rows[i + 1]);
        }
        // The wait gives the join time to load the inserted progress.
        server.run("join " + name, "wait 10");
    }

    private static QuestProgressStatus status(String name, int quest) {
        return AtlasPlayer.getAtlasPlayer(server.session(name)).getStatusByQuest(quest);
    }

    private static ItemStack item(String name, int slot) {
        return server.player(name).getOpenInventory().getTopInventory().getItem(slot);
    }

    private static int count(String name, Material material) {
        // Adds the amounts of every stack of the material, so split stacks count in full.
        return server.player(name).getInventory().all(material).values().stream().mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void questListShowsEachQuestByStatusAndChoosesStartedOnes() {
        server.run("join Ann");
        // A player with no progress gets a chat hint instead of the menu.
        assertTrue(server.receivedWhile("Ann", "Ann /quest").contains("chat: atlas.quest.ищи_корешка"));
        progress("Ann", 0, 2, 1, 0);

        assertTrue(server.receivedWhile("Ann", "Ann /quest").contains("opens \"atlas.quest.gui\" (6 rows)"));
        // The pane colour follows the status: green for quest 0 (COMPLETE), red for quest 1
        // (STARTED), and yellow once it is chosen (COMPILE).
        assertEquals(Material.GREEN_STAINED_GLASS_PANE, item("Ann", 0).getType());
        assertEquals("atlas.quest.item {name=Koresh, lore=L1, state=atlas.quest.state.STARTED}", server.slot("Ann", 1));
        assertEquals(Material.RED_STAINED_GLASS_PANE, item("Ann", 1).getType());

        // Choosing a started quest turns it COMPILE and routes by its gps "spawn-koresh", shown as
        // from spawn to koresh.
        assertTrue(server.receivedWhile("Ann", "Ann click 1").contains("gps: route from spawn to koresh"));
        assertEquals(COMPILE, status("Ann", 1));
        assertEquals(Material.YELLOW_STAINED_GLASS_PANE, item("Ann", 1).getType());
        // Clicking a completed quest only reports it done; its status stays COMPLETE.
        assertTrue(server.receivedWhile("Ann", "Ann click 0").contains("chat: atlas.quest.уже_выполнен"));
        assertEquals(COMPLETE, status("Ann", 0));
    }

    @Test
    void questBookShowsTheMessageAndRunsTheChosenAnswer() {
        server.run("join Bea");
        progress("Bea", 0, 2, 2, 0);

        assertTrue(server.receivedWhile("Bea", "Bea /quest start 2").contains("gps: route to forester\n[Bea] opens \"atlas.quest.title {name=Choose}\" (5 rows)"));
        assertEquals("quest.info.text {quest-key=q.2}", server.slot("Bea", 13));
        // The message sits in slot 13 and the answer keys in slots 29, 31 and 33, in insertion
        // order; slot 33 runs "start 3".
        assertEquals("a.mainer a.forester a.builder", server.slot("Bea", 29) + " " + server.slot("Bea", 31) + " " + server.slot("Bea", 33));
        assertTrue(server.receivedWhile("Bea", "Bea click 33").contains("gps: route to builder"));
        // opened again without a quest in the session: an empty book
        server.server.onMain(() -> DefaultGuiService.getInstance().openGui(server.session("Bea"), "atlas.quest"));
        assertEquals("atlas.quest.title {name=}", server.player("Bea").getOpenInventory().getTitle());
    }

    @Test
    void aQuestWhoseGpsEndsInADashLoadsAndIsChosenWithoutARoute() {
        server.run("join Hal");
        progress("Hal", 0, 2, 21, 0);
        // Quest 22 goes in after the start with the gps "lord-", so a reload is needed before it
        // can be chosen.
        SQL.getJooq().execute("INSERT INTO atlas_quests (id,name,lore,prize,message,gps) VALUES (22,'LordA','L22',NULL,'q.22','lord-')");
        server.run("reload");
        String chosen = server.receivedWhile("Hal", "Hal /quest capitan 1");
        assertTrue(chosen.contains("opens \"atlas.quest.title {name=LordA}\"") && !chosen.contains("route from lord"));
        assertEquals(COMPILE, status("Hal", 22));
    }

    @Test
    void dialogueStepsChangeProgressOpenBooksAndGiveItems() {
        server.run("join Cid");
        progress("Cid", 0, 2, 9, 0, 21, 0);

        // Without an axe, work 1 says so, shows the Forester book and sets quest 4 to CLOSE; with
        // an iron axe it becomes COMPILE.
        String noAxe = server.receivedWhile("Cid", "Cid /quest work 1");
        assertTrue(noAxe.contains("chat: atlas.quest.forester.нет_топора") && noAxe.contains("{name=Forester}"));
        assertEquals(CLOSE, status("Cid", 4));
        assertTrue(server.receivedWhile("Cid", "Cid give iron_axe", "Cid /quest work 1").contains("gps: route to forester"));
        assertEquals(COMPILE, status("Cid", 4));
        assertEquals("quest.info.text {quest-key=q.4}", server.slot("Cid", 13));

        String noTools = server.receivedWhile("Cid", "Cid /quest mainer 1");
        assertTrue(noTools.contains("atlas.quest.mainer.нет_кирки") && noTools.contains("atlas.quest.mainer.нет_лопаты") && noTools.contains("{name=Miner}"));

        // After two runs the inventory holds exactly one set of the builder items.
        server.run("Cid /quest builder", "Cid /quest builder");
        assertEquals(64, count("Cid", Material.STONE_BRICKS));
        assertEquals(36, count("Cid", Material.GRAVEL));

        // Lord 1 and then capitan 3 close quest 25 and leave quest 21 STARTED; capitan 2 completes
        // 21 and makes 23 COMPILE, lord 3 leaves 23 as it is, and lord 2 completes it and starts
        // 26.
        server.run("Cid /quest lord 1", "Cid /quest capitan 3");
        assertEquals(CLOSE, status("Cid", 25));
        assertEquals(STARTED, status("Cid", 21));
        assertTrue(server.receivedWhile("Cid", "Cid /quest capitan 2").contains("gps: route to lord"));
        assertEquals(COMPLETE, status("Cid", 21));
        assertEquals(COMPILE, status("Cid", 23));
        server.run("Cid /quest lord 3");
        assertEquals(COMPILE, status("Cid", 23));
        assertTrue(server.receivedWhile("Cid", "Cid /quest lord 2").contains("{name=Portal2}\" (5 rows)\n[Cid] gps: route to portal2"));
        assertEquals(COMPLETE, status("Cid", 23));
        assertEquals(STARTED, status("Cid", 26));
    }

    @Test
    void completingAQuestGivesItsPrizesOnceAndTheListShowsItDone() {
        server.run("join Dan");
        progress("Dan", 0, 2, 1, 1);

        // Running work 4 twice still gives 3 ingots, not 6, so the prize is given once; quest 1
        // completes and quest 11 becomes COMPILE.
        server.run("Dan /quest work 4", "Dan /quest work 4");
        assertEquals(3, count("Dan", Material.GOLD_INGOT));
        assertEquals(COMPLETE, status("Dan", 1));
        assertEquals(COMPILE, status("Dan", 11));
        server.run("Dan close", "Dan /quest");
        assertEquals("atlas.quest.item {name=Koresh, lore=L1, state=atlas.quest.state.COMPLETE}", server.slot("Dan", 1));
    }

    @Test
    void clickingTheNeedBlockOfPortalThreeCompletesQuest19AndStarts20() {
        server.run("join Eve");
        progress("Eve", 0, 2, 19, 1);
        assertEquals(server.player("Eve").getWorld().getBlockAt(3, 65, 0), server.session("Eve").getMetadata("quest-need-block"));

        // A click on the next block, 4 65 0, changes nothing; only the need-block at 3 65 0
        // completes quest 19, and its metadata is then removed.
        server.run("Eve interact 4 65 0");
        assertEquals(COMPILE, status("Eve", 19));
        assertTrue(server.receivedWhile("Eve", "Eve interact 3 65 0").contains("{name=After}"));
        assertEquals(COMPLETE, status("Eve", 19));
        assertEquals(COMPILE, status("Eve", 20));
        assertFalse(server.session("Eve").hasMetadata("quest-need-block"));
    }

    @Test
    void progressIsWrittenOnQuitAndLoadedOnTheNextJoin() {
        server.run("join Fay");
        progress("Fay", 0, 2, 1, 0);
        int id = server.session("Fay").getId();

        // Clicking quest 1 makes it COMPILE, and the stone axe lets work 1 make quest 4 COMPILE;
        // quitting writes both as status 1.
        server.run("Fay /quest", "Fay click 1", "Fay give stone_axe", "Fay /quest work 1", "quit Fay");
        String rows = "SELECT COUNT(*) FROM atlas_quest_player_progress WHERE player_id=? AND status=1 AND quest_id IN (1,4)";
        assertTrue(server.await(() -> server.count(rows, id) == 2));
        server.run("join Fay");
        assertEquals(COMPLETE, status("Fay", 0));
        assertEquals(COMPILE, status("Fay", 1));
        assertEquals(COMPILE, status("Fay", 4));
    }

    @Test
    void reloadReadsTheQuestsAndAnswersAgain() {
        server.run("join Gus");
        progress("Gus", 0, 2);
        SQL.getJooq().execute("UPDATE atlas_quests SET name='Shop2' WHERE id=5");
        SQL.getJooq().execute("INSERT INTO atlas_quest_answers (id_quest,answer_key,command) VALUES (5,'a.back','work 1')");
        server.run("Gus /quest work 2");
        // Before the reload the new answer is not loaded, so slot 31 is empty; after it, the
        // renamed title and the answer appear.
        assertEquals(null, server.slot("Gus", 31));

        server.run("reload", "Gus /quest work 2");
        assertTrue(server.player("Gus").getOpenInventory().getTitle().contains("{name=Shop2}"));
        assertEquals("a.back", server.slot("Gus", 31));
    }
}
