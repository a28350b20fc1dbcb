/*
 * Runs ordered tests on one fresh server with a single player, Pia, and each test relies on the
 * state left by the earlier ones. Test 1 replaces the portal config and adds two styles, test 2
 * builds the portal blocks and unlocks portals, and test 3 leaves the coin balance that test 4
 * sees. `shows` matches the start of anything Pia is shown, and `at` reads her current location.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.drasavel.core.api.SQL;

import org.bukkit.Location;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Portals: the config with holograms and reload, discovery, /portals and the paid two-step teleport, styles. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PortalTest {

    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.fresh();
        server.run("join Pia");
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static boolean shows(String text) {
        return server.player("Pia").getShown().values().stream().anyMatch(shown -> shown.startsWith(text));
    }

    private static Location at() {
        return server.player("Pia").getLocation();
    }

    @Test
    @Order(1)
    void portalsComeFromTheConfigWithHologramsAndReloadRebuildsThem() throws Exception {
        // The first config shows a portal titled портал_1 at 1 65 0; after the reload it must be
        // gone.
        assertTrue(server.await(() -> shows("atlas.portal.world.title {name=портал_1} at 1 65 0")));
        // Three portals at x 0, 100 and 530 and two styles are written before the reload, so both
        // are read by the same reload.
        Files.writeString(new File(server.folder, "plugins/Atlas/PortalService.yml").toPath(), "portals:\n"
                + "  home: {name: home, lore: home.lore, type: 1, location: 'world:0.0:65.0:0.0:0.0:0.0'}\n"
                + "  farm: {name: farm, lore: farm.lore, type: 1, location: 'world:100.0:65.0:0.0:0.0:0.0'}\n"
                + "  camp: {name: camp, lore: camp.lore, type: 1, location: 'world:530.0:65.0:0.0:0.0:0.0'}\n");
        SQL.getJooq().execute("INSERT INTO `atlas_portal_styles` (`name`,`price`,`material`) VALUES ('red',50,'RED_WOOL'),('blue',70,'BLUE_WOOL')");
        server.run("reload");
        assertTrue(server.await(() -> shows("atlas.portal.world.title {name=home} at 0 65 0")));
        assertFalse(shows("atlas.portal.world.title {name=портал_1}"));
    }

    @Test
    @Order(2)
    void clickingTheGlassOverTheBeaconOfAPortalUnlocksItAndOpensTheMenu() {
        // Each portal spot gets stained glass over a beacon; x 5 gets the same blocks without a
        // portal, so interacting there must produce nothing.
        for (int x : new int[] {0, 100, 530, 5}) {
            server.run("block " + x + " 65 0 blue_stained_glass", "block " + x + " 64 0 beacon");
        }
        assertEquals("", server.receivedWhile("Pia", "Pia interact 5 65 0"));
        String got = server.receivedWhile("Pia", "Pia interact 100 65 0");
        assertTrue(got.contains("chat: atlas.portal.найден") && got.contains("opens \"atlas.portals\""));
        // Farm was already found, so of these three interactions only home and camp announce a
        // discovery; splitting on the word gives one part more than its count, so 2 finds means
        // length 3.
        got = server.receivedWhile("Pia", "Pia interact 100 65 0", "Pia interact 0 65 0", "Pia interact 530 65 0");
        assertEquals(2, got.split("найден").length - 1);
    }

    @Test
    @Order(3)
    void portalsMenuListsPortalsInRangeAndAFarOneTakesCoinsAndTwoSteps() {
        // From 0 65 30, home is 30 blocks away, farm about 104.4 (sqrt(100² + 30²)) and camp about
        // 530.8; the menu lists the portals in config order from slot 10.
        server.run("Pia tp 0 65 30", "Pia /portals");
        assertEquals("atlas.portal.item {name=home, lore=home.lore}", server.slot("Pia", 10));
        assertEquals("atlas.portal.item {name=farm, lore=farm.lore}", server.slot("Pia", 11));
        // camp is 530 blocks away: beyond 1 * 500 + 1 * 20 + level 0, within reach with the multiplier 2.
        assertNull(server.slot("Pia", 12));
        server.run("perm Pia drasavel.atlas.portal.multiplier.pro", "Pia /portals");
        assertEquals("atlas.portal.item {name=camp, lore=camp.lore}", server.slot("Pia", 12));

        // 10 coins are short of the 104 blocks to farm.
        assertTrue(server.receivedWhile("Pia", "Pia click 11").contains("chat: atlasportal.chat.not_have_money"));
        // A refused payment leaves Pia where she was.
        assertEquals(new Location(at().getWorld(), 0, 65, 30), at());
        HorseTest.coins(server, "Pia", "atlas", 500);
        server.run("Pia /portals", "Pia click 11");
        // 500 - 104 = 396: the charge matches the 104 whole blocks to farm.
        assertEquals(396, HorseTest.coins(server, "Pia", "atlas"));
        // The first step puts Pia on a staging spot far from both portals, looking straight down
        // (pitch 90).
        assertEquals(new Location(at().getWorld(), 2443.5, 233, -2337.5, 0, 90), at());
        // Stepping onto the glass placed under the staging spot completes the second step and
        // lands her at farm, 2.5 blocks above its base.
        server.run("block 2444 232 -2338 glass", "Pia move 2444.5 233 -2337.5");
        assertEquals(new Location(at().getWorld(), 100, 67.5, 0), at());

        // The menu opened 30 blocks from home, clicked next to it.
        server.run("Pia tp 0 65 30", "Pia /portals", "Pia tp 0 65 1");
        assertTrue(server.receivedWhile("Pia", "Pia click 10").contains("chat: atlas.portal.уже_тут"));
        // Clicking the portal she stands at charges nothing; the balance stays 396.
        assertEquals(396, HorseTest.coins(server, "Pia", "atlas"));
    }

    @Test
    @Order(4)
    void stylesMenuListsEveryStyleSellsForGoldAndKeepsBoughtOnes() {
        HorseTest.coins(server, "Pia", "gold", 100);
        // Slot 4 of the portals menu opens the styles menu.
        server.run("Pia tp 0 65 30", "Pia /portals", "Pia click 4");
        assertEquals("atlas.portal.buy_style {name=atlas.portal.style.red, price=50}", server.slot("Pia", 10));
        assertEquals("atlas.portal.buy_style {name=atlas.portal.style.blue, price=70}", server.slot("Pia", 11));
        // The first click on a style shows its price in gold; the second click buys it: 100 - 70 =
        // 30.
        assertTrue(server.receivedWhile("Pia", "Pia click 11").contains("price=70, coins=gold"));
        assertTrue(server.receivedWhile("Pia", "Pia click 11").contains("chat: atlas.portal.chat.buyed {name=atlas.portal.style.blue}"));
        assertEquals(30, HorseTest.coins(server, "Pia", "gold"));
        // The bought style is chosen: its staging spot is 60 blocks further.
        server.run("Pia /portals", "Pia click 11");
        // With the blue style chosen, the staging x is 2443.5 + 60 = 2503.5.
        assertEquals(2503.5, at().getX());

        int pia = server.session("Pia").getId();
        server.run("quit Pia");
        // The bought style is written when Pia quits, as a row with style id 2.
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM `atlas_player_portal_styles` WHERE `player_id`=? AND `style_id`='2'", pia) == 1));
        server.run("join Pia", "Pia /portals", "Pia click 4");
        // After rejoining, blue is offered to choose, not to buy, so the purchase was loaded back.
        assertEquals("atlas.portal.choose_style {name=atlas.portal.style.blue}", server.slot("Pia", 11));
        assertTrue(server.receivedWhile("Pia", "Pia click 11").contains("chat: atlas.portal.chat.choosed {name=atlas.portal.style.blue}"));
    }
}
