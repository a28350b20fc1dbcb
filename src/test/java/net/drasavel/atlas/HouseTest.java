/*
 * Five ordered tests share one server through a static field, and test 4 closes it and replaces it
 * with a restart on the same folder, so test 5 runs on the restarted server. An admin builds house
 * plots with /ahouse from the blocks around his position. Creating a plot, or adding a level to
 * it, copies the plot's blocks into level templates in the "buildings1" world, and those templates
 * later drive the builders and the sale. Players then buy a house from its chest, and builders
 * level it up with blocks taken from the home chest. The owner finally sells it, which resets the
 * house. Small helpers read blocks, open-inventory items and received lines so the tests can check
 * them.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.atlas.service.atlas.buildings.house.HouseService;
import net.drasavel.atlas.service.atlas.employee.HelperPlayer;
import net.drasavel.atlas.service.atlas.employee.HelperService;
import net.drasavel.atlas.service.atlas.employee.builder.Builder;
import net.drasavel.atlas.service.atlas.employee.security.Security;
import net.drasavel.bukkit.api.region.RegionType;
import net.drasavel.bukkit.service.gamesystems.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.world.region.ConfigurableRegion;
import net.drasavel.bukkit.service.world.region.DefaultRegionService;
import net.drasavel.core.api.SQL;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Houses and helpers: /ahouse, buying from the chest, level-up with builders, restart, /house and selling. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HouseTest {

    /**
     * Not final: test 4 reassigns it to the restarted server.
     */
    private static TestServer server;
    /**
     * East-facing oak stairs, used to tell a copied block state from the stairs' default state.
     */
    private static final BlockData EAST = new BlockData(Material.OAK_STAIRS, "[facing=east]");

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.fresh();
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Looks the world up by name on each call, so the helper keeps working after the restart in
     * test 4.
     */
    private static Block block(String world, int x, int y, int z) {
        return Bukkit.getWorld(world).getBlockAt(x, y, z);
    }

    /** The item at the slot of the player's open inventory: "TYPE text", or null. */
    private static String item(String name, int slot) {
        ItemStack item = server.player(name).getOpenInventory().getTopInventory().getItem(slot);
        // The display name follows the material, as in "GOLD_INGOT atlas.house.buy_info
        // {price=100000}".
        return item == null ? null : item.getType() + " " + item.getItemMeta().getDisplayName();
    }

    private static boolean got(String name, String line) {
        // Received lines carry a "[name] " prefix, which is added here so callers pass only the
        // rest.
        return server.received(name).contains("[" + name + "] " + line);
    }

    private static int id(String name) {
        return server.session(name).getId();
    }

    @Test
    @Order(1)
    void ahouseCreatesAHouseAddsALevelAndDeletesOne() {
        // stairs of the plot stand east; the templates hold the same stairs in their default state
        server.run("join Admin op", "Admin /ahouse", "Admin tp 100 65 100", "block 105 65 105 CHEST", "block 106 65 105 OAK_PLANKS",
                "block 38 65 35 OAK_STAIRS buildings1", "block 38 65 65 OAK_STAIRS buildings1");
        // Block data is set on the main thread.
        server.server.onMain(() -> block("world", 108, 65, 105).setBlockData(EAST));
        // The first create makes house 1 around 100 65 100. addlvl 1 adds a second level to it, so
        // its max level becomes 2.
        server.run("Admin /ahouse create SMALL_HOME", "Admin /ahouse addlvl 1");
        assertTrue(got("Admin", "chat: atlas.house.command.ahouse.chat.help"));
        House house = HouseService.getHouse(1);
        assertSame(DefaultRegionService.getInstance().getRegion("house_1"), house.getRegion());
        assertEquals(2, house.getMaxLevel());
        // level L's template lies at (30 * id, 40, 30 * L); the plank sits at (6, 25, 5) in the plot
        assertEquals(Material.OAK_PLANKS, block("buildings1", 36, 65, 35).getType());
        assertEquals(Material.OAK_PLANKS, block("buildings1", 36, 65, 65).getType());
        // The template stairs were placed in their default state, so reading EAST here shows that
        // the plot's block states were copied over them.
        assertEquals(EAST, block("buildings1", 38, 65, 35).getBlockData());
        assertEquals(EAST, block("buildings1", 38, 65, 65).getBlockData());

        // Houses 2 and 3 are made at x 200 and 300, and house 2 gets a plank that is then set to
        // air. Deleting house 2 puts the plank back and removes "houses.2" from the config.
        server.run("Admin tp 200 65 100", "block 206 65 105 OAK_PLANKS", "Admin /ahouse create SMALL_HOME", "block 206 65 105 AIR",
                "Admin tp 300 65 100", "Admin /ahouse create SMALL_HOME", "Admin /ahouse delete 2");
        assertEquals(Material.OAK_PLANKS, block("world", 206, 65, 105).getType());
        assertNull(HouseService.getHouse(2));
        assertFalse(HouseService.getInstance().getConfig().contains("houses.2"));
    }

    @Test
    @Order(2)
    void aPlayerBuysAFreeHouseFromItsChestWithCoinsOnly() {
        // The new house at x 200 gets id 4. Carol then opens house 1's chest and confirms with
        // slot 10 and then slot 11, but has no coins.
        server.run("Admin tp 200 65 100", "Admin /ahouse create SMALL_HOME", "block 205 65 105 CHEST", "join Bob", "join Carol",
                "Carol interact 105 65 105", "Carol click 10", "Carol click 11");
        assertTrue(got("Carol", "chat: coins.not_enough {price=100000, coins=atlas}"));
        // the new house takes the highest id + 1, not the deleted house's place
        assertSame(DefaultRegionService.getInstance().getRegion("house_4"), HouseService.getHouse(4).getRegion());
        assertSame(DefaultRegionService.getInstance().getRegion("house_3"), HouseService.getHouse(3).getRegion());
        House house = HouseService.getHouse(1);
        // An owner of 0 marks a house that nobody owns.
        assertEquals(0, house.getOwner());

        // Adds 100000 atlas coins to Bob, or creates the row if he has none.
        SQL.getJooq().execute("INSERT INTO coins VALUES (?, 'atlas', 100000) ON DUPLICATE KEY UPDATE amount=amount+100000", id("Bob"));
        int coins = DefaultCoinsService.getInstance().getCoins(id("Bob"), "atlas");
        server.run("Bob interact 105 65 105");
        // Slot 10 of an unowned house's chest offers the purchase at the house price.
        assertEquals("GOLD_INGOT atlas.house.buy_info {price=100000}", item("Bob", 10));
        server.run("Bob click 10", "Bob click 11");
        // After buying, the chest opens the house menu instead, and Bob becomes both owner and
        // region member.
        assertTrue(got("Bob", "opens \"atlas.house\" (3 rows)"));
        assertEquals(id("Bob"), house.getOwner());
        assertTrue(house.getRegion().hasMember(id("Bob")));
        assertEquals(coins - 100000, DefaultCoinsService.getInstance().getCoins(id("Bob"), "atlas"));

        // Bob already owns house 1, so house 4's chest refuses him and offers no purchase item.
        server.run("Bob interact 205 65 105");
        assertTrue(got("Bob", "chat: atlas.house.chat.дом_уже_есть"));
        assertNull(item("Bob", 10));

        // a chest in a protected region of no house opens as a chest
        server.server.onMain(() -> new ConfigurableRegion("yard", RegionType.CUBE,
                new Location[] {new Location(Bukkit.getWorld("world"), 400, 60, 100), new Location(Bukkit.getWorld("world"), 410, 70, 110)}));
        server.run("block 405 65 105 CHEST", "Carol tp 403 65 103", "Carol interact 405 65 105");
        assertTrue(got("Carol", "opens \"Chest\" (3 rows)"));
    }

    @Test
    @Order(3)
    void aFreeBuilderPlacesTheNextLevelFromTheHomeChest() {
        // Bob gets two builders and one security, all with state 0.
        SQL.getJooq().execute("INSERT INTO atlas_player_helpers (player_id, type, state) VALUES (?, 'builder', 0), (?, 'builder', 0), (?, 'security', 0)", id("Bob"), id("Bob"), id("Bob"));
        // The plank at 37 65 65 in level 2's template has offset 7 in x, so it belongs at 107 65
        // 105 in the plot. It is the one block the next level needs.
        server.run("block 37 65 65 OAK_PLANKS buildings1", "Bob tp 103 65 103", "Bob interact 105 65 105", "Bob interact 205 65 105",
                "Bob /house", "Bob click 10");
        // Slot 10 shows a free builder and slot 12 is empty, since only two of Bob's helpers are
        // builders.
        assertEquals("GREEN_STAINED_GLASS_PANE atlas.house.level_up.builder_free {lvl=0}", item("Bob", 10));
        assertNull(item("Bob", 12));
        // Slot 21 lists the missing blocks: one oak plank.
        server.run("Bob click 21");
        assertEquals("OAK_PLANKS build.need_resource {amount=1}", item("Bob", 0));

        // Starting the level without the plank in the home chest is refused, and the level stays
        // at 1.
        server.run("Bob click 45", "Bob click 10");
        assertTrue(got("Bob", "chat: atlas.house.chat.level_up.not_done"));
        assertEquals(1, HouseService.getHouse(1).getLevel());

        // the owner puts a plank into the home chest: the menu's chest button, then a shift-click on his slot 0
        server.run("Bob give OAK_PLANKS", "Bob click 23", "Bob click 27 shift", "Bob /house", "Bob click 10");
        // two builders on one level: the needed blocks are counted once
        server.run("Bob click 10", "Bob click 11", "Bob move 108 65 110");
        // Both builders are started, and slot 11 now shows one at work. Bob moves so the test can
        // check below that the builders follow him.
        assertEquals("RED_STAINED_GLASS_PANE atlas.house.level_up.builder_work {lvl=0}", item("Bob", 11));
        // The builders need this many ticks to place the block and finish the level.
        server.server.waitTicks(125);
        assertTrue(got("Bob", "chat: atlas.house.chat.level_up.done"));
        assertEquals(2, HouseService.getHouse(1).getLevel());
        assertEquals(Material.OAK_PLANKS, block("world", 107, 65, 105).getType());
        // The plank is taken out of the home chest when it is placed at 107 65 105.
        assertFalse(((Chest) block("world", 105, 65, 105).getState()).getBlockInventory().contains(Material.OAK_PLANKS));
        Location bob = server.player("Bob").getLocation();
        // A builder zombie stands within 2 blocks of Bob's new position.
        assertTrue(Bukkit.getWorld("world").getEntities().stream()
                .anyMatch(entity -> entity.getType() == EntityType.ZOMBIE && entity.getLocation().distance(bob) < 2));
        // the level is done, so the builders no longer follow Bob
        server.run("Bob move 113 65 114");
        server.server.waitTicks(120);
        Location away = server.player("Bob").getLocation();
        assertFalse(Bukkit.getWorld("world").getEntities().stream()
                .anyMatch(entity -> entity.getType() == EntityType.ZOMBIE && entity.getLocation().distance(away) < 2));

        server.run("Bob /house");
        // At max level the menu shows a brick item, and clicking it only reports level 2 of 2.
        assertEquals("BRICK atlas.house.level_up_max {lvl=2}", item("Bob", 10));
        server.run("Bob click 10");
        assertTrue(got("Bob", "chat: atlas.house.chat.level_up_max {lvl=2, maxLvl=2}"));
    }

    @Test
    @Order(4)
    void housesAndHelpersSurviveARestart() throws Exception {
        // The helper limit permission lets Dave buy a helper.
        server.run("join Dave", "perm Dave drasavel.atlas.helper.limit.default");
        int dave = id("Dave");
        SQL.getJooq().execute("INSERT INTO coins VALUES (?, 'gold', 10000)", dave);
        // Buying a helper asks for a confirmation that arrives later, so it is awaited before slot
        // 11 confirms.
        HelperService.getInstance().getHelperPlayer(dave).buyHelper("builder");
        assertTrue(server.await(() -> server.receivedText("Dave").contains("opens \"coins.confirm")));
        server.run("Dave click 11");
        assertTrue(got("Dave", "chat: atlas.helper.chat.bought {name=builder}"));
        server.run("quit Dave");
        // Helpers and houses are saved after the quit, so each row count is awaited before the
        // server closes.
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM atlas_player_helpers WHERE player_id=? AND type='builder'", dave) == 1));
        int bob = id("Bob");
        server.run("quit Bob");
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM atlas_players_houses WHERE player_id=?", bob) == 1));
        server.close();

        // Restarting on the same folder reloads houses and helpers. The static field now points at
        // the new server for test 5.
        server = TestServer.restart(TestServer.FOLDER);
        House house = HouseService.getHouse(1);
        assertEquals(bob, house.getOwner());
        assertEquals(2, house.getLevel());
        assertEquals(2, house.getMaxLevel());
        assertTrue(house.getRegion().hasMember(bob));
        // The loaded house is bound to the same region object the region service holds under
        // "house_1".
        assertSame(DefaultRegionService.getInstance().getRegion("house_1"), house.getRegion());
        HelperPlayer helpers = HelperService.getInstance().getHelperPlayer(dave);
        assertEquals(1, helpers.getHelpers().size());
        assertInstanceOf(Builder.class, helpers.getHelpers().values().iterator().next());
        // Bob's security, inserted in test 3, is loaded too.
        assertTrue(HelperService.getInstance().getHelperPlayer(bob).getHelpers().values().stream().anyMatch(Security.class::isInstance));
    }

    @Test
    @Order(5)
    void theOwnerOpensTheHouseWithHouseAndSellsIt() {
        // a stair of the plot in another state than the first level's template
        server.run("join Bob", "block 35 65 35 CHEST buildings1", "block 108 65 105 OAK_STAIRS", "Bob /house");
        // The plot's stair at 108 65 105 is in its default state, while level 1's template stair
        // at 38 65 35 (offset 8, 5) is set to EAST.
        server.server.onMain(() -> block("buildings1", 38, 65, 35).setBlockData(EAST));
        // The house menu offers selling in slot 16.
        assertEquals("BARRIER atlas.house.sell", item("Bob", 16));
        server.run("Bob click 16");
        assertTrue(got("Bob", "chat: atlas.house.chat.sell"));
        House house = HouseService.getHouse(1);
        // Selling clears the owner to 0 and empties the region's members.
        assertEquals(0, house.getOwner());
        assertTrue(house.getRegion().getMembers().isEmpty());
        // the house stands at its first level again, with the chest the next buyer opens
        assertEquals(1, house.getLevel());
        // The reset copies level 1's template into the plot. The template chest at 35 65 35 lands
        // at 105 65 105, and the stair becomes EAST.
        assertEquals(Material.CHEST, block("world", 105, 65, 105).getType());
        assertEquals(EAST, block("world", 108, 65, 105).getBlockData());
        int bob = id("Bob");
        server.run("quit Bob");
        // The house row is deleted once Bob's data is saved on quit.
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM atlas_players_houses WHERE player_id=?", bob) == 0));
    }
}
