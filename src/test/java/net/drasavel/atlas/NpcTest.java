/*
 * Starts one shared server seeded with quests and NPC, skin, translation and helper configs, then
 * drives simulated players through NPC interactions. Each test checks what its players are shown,
 * receive or hold. A quest row, a config value or a status written in one place is read back in
 * another. The helper count read at quit reaches the database, and `sees` finds an NPC among the
 * entries a player is shown. Each test joins its own players and quits them at the end, so the
 * tests do not share players on the one server.
 */
package net.drasavel.atlas;

import static net.drasavel.atlas.TestServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.employee.HelperService;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.core.api.SQL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The fixed NPCs, the Mudretz menus with their GPS items, the quest dialogues and the helper seller. */
class NpcTest {

    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        // The first server only holds the database while the quest rows go in; the config files
        // are written after it closes, and `restart` then loads from `TestServer.FOLDER` with rows
        // and files in place.
        try (TestServer first = TestServer.fresh()) {
            for (int id = 1; id <= 27; id++) {
                // `%` binds tighter than `+`, so the name is "q" + (id % 27): id 9 gets "q9", and
                // id 27 gets "q0".
                SQL.getJooq().execute("INSERT INTO atlas_quests (id, name, message) VALUES (?, ?, 'm')", id, "q" + id % 27);
            }
            // Renumbering row 27 gives the row named "q0" the id 0, so every quest id from 0 to 26
            // is named "q" followed by its id, which the `{name=qN}` assertions rely on.
            SQL.getJooq().execute("UPDATE atlas_quests SET id = 0 WHERE id = 27");
        }
        write("plugins/Atlas/NpcService.yml", "mudretz-npc:\n  loc: world:10.0:65.0:0.0\n");
        write("plugins/LibsPlugin/skins.yml", "SkinSampleOne: b25l\n");
        write("plugins/LibsPlugin/translations.yml", "click_me: {ru: Жми, en: Click me}\n");
        // The permission limit of 2 and the price of 50 drive the helper test: two builders cost
        // 100 of the 120 gold, and a third purchase is refused.
        write("plugins/Atlas/HelperService.yml", "limits: ['drasavel.atlas.helper.limit.default:2']\ndefault-npc:\n  builder:\n    price: 50\n");
        server = TestServer.restart(TestServer.FOLDER);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Returns the first shown value whose key starts with "sees" and that holds the NPC name
     * between spaces, or null if there is none. The surrounding spaces keep one name from matching
     * inside a longer token.
     */
    private static String sees(String player, String npc) {
        return server.player(player).getShown().entrySet().stream()
                .filter(e -> e.getKey().startsWith("sees") && e.getValue().contains(" " + npc + " ")).map(e -> e.getValue()).findFirst().orElse(null);
    }

    @Test
    void npcsStandAtTheirPlacesWithSkinsAndReloadRebuildsThem() throws Exception {
        server.run("join Ann", "Ann locale en", "join Ivan");
        assertTrue(server.await(() -> sees("Ann", "mudretz") != null && sees("Ann", "mudretz").contains("skin SkinSampleOne")));
        assertTrue(sees("Ann", "mudretz").endsWith("at 10 65 0"));
        assertTrue(server.await(() -> String.valueOf(sees("Ann", "koresh")).contains("at 0 65 0")));
        // Ten shown entries carry a " / atlas." label; the same count after the reload shows the
        // NPCs were rebuilt, not added a second time.
        assertTrue(server.await(() -> server.player("Ann").getShown().values().stream().filter(v -> v.contains(" / atlas.")).count() == 10));
        // Ivan sets no locale and gets the Russian label from translations.yml, while Ann, set to
        // en, gets "Click me".
        assertTrue(server.await(() -> sees("Ivan", "lord") != null && sees("Ivan", "lord").contains("\"Жми / atlas.lord\"")));

        write("plugins/Atlas/NpcService.yml", "mudretz-npc:\n  loc: world:20.0:65.0:0.0\n");
        server.run("reload");
        assertTrue(server.await(() -> sees("Ann", "mudretz") != null && sees("Ann", "mudretz").contains("at 20 65 0")));
        assertTrue(server.await(() -> String.valueOf(sees("Ann", "capitan")).contains("\"Click me / atlas.capitan\"")));
        assertTrue(server.await(() -> server.player("Ann").getShown().values().stream().filter(v -> v.contains(" / atlas.")).count() == 10));
        server.run("quit Ann", "quit Ivan");
    }

    @Test
    void mudretzMenusOpenAndTheirItemsStartTheRoute() {
        server.run("join Max");
        assertTrue(server.await(() -> sees("Max", "mudretz") != null));
        assertTrue(server.receivedWhile("Max", "Max useentity mudretz").contains("opens \"atlas.mudretz\""));
        assertTrue(server.receivedWhile("Max", "Max click 4").contains("gps: route from mudretz to auction"));
        // Clicking a GPS item closes the menu as well as starting the route.
        assertNull(server.player("Max").getOpenTopInventory());
        server.run("Max useentity mudretz");
        assertTrue(server.receivedWhile("Max", "Max click 1").contains("opens \"atlas.mudretz_works\""));
        assertEquals("gps.item.navigate {to=gps.item.navigate.forester}", server.slot("Max", 4));
        assertTrue(server.receivedWhile("Max", "Max click 4").contains("gps: route from mudretz to forester"));
        server.run("Max useentity mudretz");
        assertTrue(server.receivedWhile("Max", "Max click 7").contains("opens \"atlas.mudretz_shops\""));
        assertTrue(server.receivedWhile("Max", "Max click 1").contains("gps: route from mudretz to shopEat"));
        server.run("quit Max");
    }

    @Test
    void npcsRunTheirQuestDialogues() {
        server.run("join Bob");
        assertTrue(server.await(() -> sees("Bob", "mainer") != null));
        AtlasPlayer bob = AtlasPlayer.getAtlasPlayer(server.session("Bob"));

        assertTrue(server.receivedWhile("Bob", "Bob useentity koresh").contains("{name=q1}"));
        assertEquals(QuestProgressStatus.COMPILE, bob.getStatusByQuest(1));

        assertTrue(server.receivedWhile("Bob", "Bob useentity builder").contains("{name=q9}"));
        // With the "work-builder" metadata at 100, the next builder dialogue moves on to q10 and
        // marks quest 9 complete.
        server.session("Bob").setMetadata("work-builder", 100);
        assertTrue(server.receivedWhile("Bob", "Bob useentity builder").contains("{name=q10}"));
        assertEquals(QuestProgressStatus.COMPLETE, bob.getStatusByQuest(9));

        assertTrue(server.receivedWhile("Bob", "Bob useentity forester").contains("{name=q3}"));
        // Two stacks of 64 oak logs; the next forester dialogue takes every log, completes quest 4
        // and moves on to q7.
        server.run("Bob /quest work 3", "Bob give oak_log 64", "Bob give oak_log 64");
        assertTrue(server.receivedWhile("Bob", "Bob useentity forester").contains("{name=q7}"));
        assertEquals(QuestProgressStatus.COMPLETE, bob.getStatusByQuest(4));
        assertFalse(server.player("Bob").getInventory().contains(org.bukkit.Material.OAK_LOG));
        assertTrue(server.receivedWhile("Bob", "Bob useentity mainer").contains("{name=q12}"));

        assertTrue(server.receivedWhile("Bob", "Bob useentity konuh").contains("opens \"atlas.default_horses\""));
        // `addQuest` runs through `onMain`, on the server thread.
        server.server.onMain(() -> bob.addQuest(18));
        String konuh = server.receivedWhile("Bob", "Bob useentity konuh");
        assertTrue(konuh.contains("atlas.horse.give.apply") && konuh.contains("{name=q19}"), konuh);
        assertEquals(1, bob.getAtlasHorses().size());
        assertEquals(QuestProgressStatus.COMPLETE, bob.getStatusByQuest(18));
        assertTrue(server.receivedWhile("Bob", "Bob useentity konuh").contains("gps: route to portal2"));

        // Before quest 21 is added, using the capitan opens nothing.
        assertFalse(server.receivedWhile("Bob", "Bob useentity capitan").contains("opens"));
        server.server.onMain(() -> bob.addQuest(21));
        assertTrue(server.receivedWhile("Bob", "Bob useentity capitan").contains("{name=q21}"));
        assertTrue(server.receivedWhile("Bob", "Bob /quest capitan 1").contains("gps: route to lord"));
        assertEquals(QuestProgressStatus.COMPLETE, bob.getStatusByQuest(21));
        assertTrue(server.receivedWhile("Bob", "Bob useentity lord").contains("{name=q24}"));
        server.run("quit Bob");
    }

    /**
     * True while Eve's top inventory has 27 slots, the size this test uses to tell that the
     * confirmation menu opened after clicking slot 0.
     */
    private static boolean confirmOpen() {
        return server.player("Eve").getOpenTopInventory() != null && server.player("Eve").getOpenTopInventory().getSize() == 27;
    }

    @Test
    void helperSellerSellsBuildersWithinTheLimit() {
        server.run("join Eve", "perm Eve drasavel.atlas.helper.limit.default");
        int id = server.session("Eve").getId();
        SQL.getJooq().execute("INSERT INTO coins VALUES (?, 'gold', 120)", id);
        assertTrue(server.await(() -> sees("Eve", "helper-seller") != null));
        assertTrue(server.receivedWhile("Eve", "Eve useentity helper-seller").contains("opens \"atlas.helper_seller\""));
        assertEquals("atlas.helper_seller.item {name=builder, price=50}", server.slot("Eve", 0));
        server.run("Eve click 0");
        assertTrue(server.await(NpcTest::confirmOpen));
        // In the confirmation menu slot 15 declines and slot 11 buys.
        assertTrue(server.receivedWhile("Eve", "Eve click 15").contains("atlas.helper.chat.no_bought {name=builder}"));
        server.run("Eve useentity helper-seller", "Eve click 0");
        assertTrue(server.await(NpcTest::confirmOpen));
        assertTrue(server.receivedWhile("Eve", "Eve click 11").contains("atlas.helper.chat.bought {name=builder}"));
        // a second helper in the same session takes a key of its own
        server.run("Eve useentity helper-seller", "Eve click 0");
        assertTrue(server.await(NpcTest::confirmOpen));
        assertTrue(server.receivedWhile("Eve", "Eve click 11").contains("atlas.helper.chat.bought {name=builder}"));
        // Two purchases at 50 each: 120 - 2 * 50 = 20 gold left.
        assertEquals(20, server.count("SELECT amount FROM coins WHERE player_id = ? AND name = 'gold'", id));

        server.server.onMain(() -> DefaultGuiService.getInstance().openGui(server.session("Eve"), "atlas.house.level.up"));
        // The house level-up menu lists a free builder at level 0 in slot 10.
        assertEquals("atlas.house.level_up.builder_free {lvl=0}", server.slot("Eve", 10));

        server.run("Eve useentity helper-seller");
        // Eve already holds two builders, the limit granted by her permission, so a third click is
        // refused.
        assertTrue(server.receivedWhile("Eve", "Eve click 0").contains("atlas.helper.chat.error_limit"));
        // a load right after the quit, as on a quick rejoin, reads the saved helpers
        int[] loaded = {0};
        // The quit and the load run in one main-thread task, so no other server work runs between
        // them; the count of 2 shows the load reads the helpers saved at quit.
        server.server.onMain(() -> {
            server.run("quit Eve");
            loaded[0] = HelperService.getInstance().getHelperPlayer(id).getHelpers().size();
        });
        assertEquals(2, loaded[0]);
        // The database rows are checked with `await`, since they may appear after the quit
        // returns.
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM atlas_player_helpers WHERE player_id = ? AND type = 'builder'", id) == 2));
    }
}
