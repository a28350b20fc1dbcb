/*
 * Integration tests of the Atlas core, run in @Order sequence against one shared TestServer. Later
 * tests rely on what earlier ones leave behind. Alice's first-join coins are checked again after
 * the restart in the last test. The log handler and event listener added along the way stay
 * registered. Most checks read what fake players were shown or sent, or query the database
 * directly with COUNT or single-value SELECTs through server.count.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.drasavel.atlas.service.atlas.AtlasEvents;
import net.drasavel.atlas.service.atlas.AtlasService;
import net.drasavel.atlas.service.atlas.MenuCommand;
import net.drasavel.atlas.service.atlas.actions.SessionActionMyEvent;
import net.drasavel.atlas.service.atlas.buildings.house.HouseService;
import net.drasavel.atlas.service.atlas.employee.HelperService;
import net.drasavel.atlas.service.gps.GpsService;
import net.drasavel.atlas.service.npc.mobs.MobsService;
import net.drasavel.atlas.service.portal.PortalService;
import net.drasavel.atlas.service.quest.QuestService;
import net.drasavel.atlas.service.session.AtlasSessionService;
import net.drasavel.atlas.service.shell.DefaultShellService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.coins.DefaultCoinsService;
import net.drasavel.core.api.SQL;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The core of Atlas: start, join and quit, /menu, statistics, death and PvP rules, session settings. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CoreTest {

    /**
     * Shared by every test; the last test closes it and puts a restarted server on the same folder
     * in its place.
     */
    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        // Built once before any test, so players, coins and rows persist from one test to the
        // next.
        server = TestServer.fresh();
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Used by the first and the last test: the plugin must be enabled, each listed service must
     * resolve from the plugin's context, and all 8 Atlas tables must exist.
     */
    private static void startsWithBeansAndTables() {
        assertTrue(AtlasPlugin.getInstance().isEnabled());
        for (Class<?> bean : List.of(AtlasService.class, AtlasEvents.class, MenuCommand.class, AtlasSessionService.class, QuestService.class,
                HouseService.class, HelperService.class, PortalService.class, MobsService.class, GpsService.class, DefaultShellService.class)) {
            assertNotNull(AtlasPlugin.getInstance().getContext().getBean(bean));
        }
        // The query counts only the 8 named tables in the current schema (DATABASE()), so it
        // equals 8 only when every one of them exists.
        assertEquals(8, server.count("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema=DATABASE() AND table_name IN "
                + "('atlas_quests','atlas_quest_answers','atlas_quest_player_progress','atlas_players','atlas_players_portals',"
                + "'atlas_players_horses','atlas_players_houses','player_atlas_settings')"));
    }

    /**
     * Looks up what the fake player was shown under "sidebar " plus a line id, e.g. "101
     * sidebar.money". The result is null when that line is absent, which the play-time check
     * relies on.
     */
    private static String sidebar(String name, String line) {
        return server.player(name).getShown().get("sidebar " + line);
    }

    private static int id(String name) {
        return server.session(name).getId();
    }

    /**
     * Adds up every statistics row for that player and name; COALESCE turns "no rows" into 0
     * instead of NULL.
     */
    private static int statistic(int id, String name) {
        return server.count("SELECT COALESCE(SUM(`value`),0) FROM `statistics` WHERE `player_id`=? AND `name`=?", id, name);
    }

    /**
     * Spawns at 5 65 5 on the main thread. A lambda cannot assign a local variable, so the entity
     * comes out through a one-element array, read right after onMain returns.
     */
    private static Entity spawn(EntityType type) {
        Entity[] spawned = new Entity[1];
        server.server.onMain(() -> spawned[0] = Bukkit.getWorld("world").spawnEntity(new Location(Bukkit.getWorld("world"), 5, 65, 5), type));
        return spawned[0];
    }

    @Test
    @Order(1)
    void startCreatesBeansAndTables() {
        startsWithBeansAndTables();
    }

    @Test
    @Order(2)
    void firstJoinSidebarCompassThenQuitSavesAndJoinLoads() {
        // Collects every message logged to the "Server" logger. Below, no collected message may
        // mention PlayerQuitEvent across the quit and rejoin.
        List<String> failures = new ArrayList<>();
        Logger.getLogger("Server").addHandler(new Handler() {
            public void publish(LogRecord record) {
                failures.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        });
        server.run("join Alice");
        int alice = id("Alice");
        // Awaited rather than asserted directly, since the money line may not be filled yet right
        // after join; the coins table must then hold the same 10 under "atlas".
        assertTrue(server.await(() -> "sidebar.money {value=10}".equals(sidebar("Alice", "101 sidebar.money"))));
        assertEquals(1, server.count("SELECT COUNT(*) FROM `atlas_players` WHERE `player_id`=?", alice));
        assertEquals(10, server.count("SELECT `amount` FROM `coins` WHERE `player_id`=? AND `name`='atlas'", alice));
        assertEquals("sidebar.online {value=1}", sidebar("Alice", "100 sidebar.online"));
        assertTrue(server.await(() -> "sidebar.gold {value=0}".equals(sidebar("Alice", "102 sidebar.gold"))));
        assertEquals("atlas.sidebar.lvl {value=0}", sidebar("Alice", "103 atlas.sidebar.lvl"));
        assertNotNull(sidebar("Alice", "104 atlas.sidebar.lvl_progress"));
        // Using the item in hot-bar slot 8 opens the same 6-row settings menu that /menu opens in
        // the next test.
        server.run("Alice hold 8", "Alice use");
        assertTrue(server.received("Alice").contains("[Alice] opens \"settings.atlas\" (6 rows)"));

        // Back with a minute played: the coins are not given again, no play time line below an hour.
        server.run("quit Alice", "wait 2");
        // Written while Alice is offline, so the next join reads 60 seconds of play time.
        SQL.getJooq().execute("UPDATE `players_online` SET `seconds`=60 WHERE `player_id`=?", alice);
        server.run("join Alice");
        assertTrue(server.await(() -> server.session("Alice") != null && sidebar("Alice", "101 sidebar.money") != null));
        // Still 10, not 20: the first-join coins are granted once per player, not once per join.
        assertEquals(10, server.count("SELECT `amount` FROM `coins` WHERE `player_id`=? AND `name`='atlas'", alice));
        assertNull(sidebar("Alice", "040 sidebar.alltime"));
        assertFalse(failures.stream().anyMatch(message -> message.contains("PlayerQuitEvent")));
        server.run("quit Alice");
        // Awaits, after the quit, exactly one atlas_quest_player_progress row for Alice.
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM `atlas_quest_player_progress` WHERE `player_id`=?", alice) == 1));
        // 7200 seconds is 2 hours, and after the rejoin the alltime line must show the value 2.
        SQL.getJooq().execute("UPDATE `players_online` SET `seconds`=7200 WHERE `player_id`=?", alice);
        server.run("wait 2", "join Alice", "wait 2");
        assertEquals("sidebar.alltime {value=2 ч.}", sidebar("Alice", "040 sidebar.alltime"));
    }

    @Test
    @Order(3)
    void menuOpensTheSettings() {
        server.run("join Carol", "Carol /menu");
        assertTrue(server.received("Carol").contains("[Carol] opens \"settings.atlas\" (6 rows)"));
        ItemStack[] items = server.player("Carol").getOpenInventory().getTopInventory().getContents();
        // Slots 11, 15 and 31 of the settings inventory hold these buttons; moving a button in the
        // menu breaks these checks.
        assertEquals(Material.GOLD_INGOT, items[11].getType());
        assertEquals(Material.STICK, items[15].getType());
        assertEquals(Material.GOLDEN_HORSE_ARMOR, items[31].getType());
    }

    @Test
    @Order(4)
    void coinsChangeUpdatesSidebarAndStatistic() {
        server.run("join Dave");
        int dave = id("Dave");
        assertTrue(server.await(() -> sidebar("Dave", "101 sidebar.money") != null));
        // 5 atlas coins on top of the 10 from the first join make 15, which both the money line
        // and the atlas.money statistic must show; the 3 gold go only to the gold line.
        DefaultCoinsService.getInstance().addCoins(dave, "atlas", 5);
        DefaultCoinsService.getInstance().addCoins(dave, "gold", 3);
        // Awaits the later gold update first, then asserts the earlier money line directly without
        // waiting again.
        assertTrue(server.await(() -> "sidebar.gold {value=3}".equals(sidebar("Dave", "102 sidebar.gold"))));
        assertEquals("sidebar.money {value=15}", sidebar("Dave", "101 sidebar.money"));
        assertEquals(15, statistic(dave, "atlas.money"));
    }

    @Test
    @Order(5)
    void mobKillsAndBlockBreaksCount() {
        server.run("join Erin");
        int erin = id("Erin");
        // Each zombie dies to one 100-damage hit, giving 20 kill_mobs; the single break at 3 64 3
        // gives break_blocks_player 1.
        for (int i = 0; i < 20; i++) {
            server.run("Erin attack " + spawn(EntityType.ZOMBIE).getEntityId() + " 100");
        }
        server.run("Erin break 3 64 3");
        assertEquals(20, statistic(erin, "atlas.kill_mobs"));
        assertEquals(1, statistic(erin, "atlas.break_blocks_player"));
        int experience = server.count("SELECT `experience` FROM `experience` WHERE `player_id`=?", erin);
        // Stored experience must lie strictly between 0 and 20. It must equal the number of
        // experience.give action-bar messages Erin received, one message per point.
        assertTrue(experience > 0 && experience < 20);
        assertEquals(experience, server.received("Erin").stream().filter(line -> line.startsWith("[Erin] actionbar: experience.give")).count());
    }

    @Test
    @Order(6)
    void deathPvpFireGhostBlockZombiesAndHunger() {
        // Records every SessionActionMyEvent fired from here on, in the order they fire.
        List<SessionActionMyEvent> actions = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(SessionActionMyEvent event) {
                actions.add(event);
            }
        }, AtlasPlugin.getInstance());
        // Only Frank holds drasavel.atlas.savehotbar, so only his hot-bar diamond survives death;
        // Gina keeps her compass but loses the diamond.
        server.run("join Frank", "join Gina", "perm Frank drasavel.atlas.savehotbar", "Frank give DIAMOND", "Gina give DIAMOND");
        Player frank = server.player("Frank");
        // Both must already hold the compass before the fight, so keeping it through death can be
        // checked.
        assertTrue(server.await(() -> frank.getInventory().contains(Material.COMPASS) && server.player("Gina").getInventory().contains(Material.COMPASS)));
        // slot 10 holds the same stack as the kept hot bar: only slot 10 drops
        server.server.onMain(() -> { frank.getInventory().setItem(9, new ItemStack(Material.STONE)); frank.getInventory().setItem(10, new ItemStack(Material.DIAMOND)); });
        // Gina hits Frank for 30, then Frank hits Gina for 30, and each hit kills. The chat lines
        // and the two KILL_PLAYER actions below follow from these two deaths.
        server.run("Frank tp 10 65 10", "Gina attack Frank 30", "Frank attack Gina 30");
        // Slot 0, in the hot bar, keeps the diamond. Slot 9 lies outside hot-bar slots 0..8, so
        // its stone is gone and slot 10 is emptied. The stone and a diamond lie dropped in the
        // world.
        assertTrue(new ItemStack(Material.DIAMOND).equals(frank.getInventory().getItem(0)) && frank.getInventory().getItem(10) == null && !frank.getInventory().contains(Material.STONE));
        assertTrue(server.player("Gina").getInventory().contains(Material.COMPASS) && !server.player("Gina").getInventory().contains(Material.DIAMOND));
        assertTrue(Bukkit.getWorld("world").getEntities().stream().filter(entity -> entity instanceof Item)
                .map(entity -> ((Item) entity).getItemStack().getType()).toList().containsAll(List.of(Material.STONE, Material.DIAMOND)));
        // After respawn Frank has 20 health, stands at 0.5 65 0.5 and is blind.
        assertEquals(20, frank.getHealth());
        assertEquals("0.5 65.0 0.5", frank.getLocation().getX() + " " + frank.getLocation().getY() + " " + frank.getLocation().getZ());
        assertTrue(frank.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(server.received("Frank").containsAll(List.of("[Frank] chat: atlas_killed_by_player {player=Gina}", "[Frank] chat: atlas_death",
                "[Frank] chat: atlas_kill_player {player=Gina}")));
        // Joins the actions into one string in firing order, so the check covers both the count
        // and the order: args[0] is Frank, then Gina.
        assertEquals("KILL_PLAYER Frank KILL_PLAYER Gina", actions.stream().map(event -> event.getAction() + " " + event.getArgs()[0])
                .reduce((a, b) -> a + " " + b).orElse(""));

        server.run("block 1 65 1 FIRE");
        Block below = Bukkit.getWorld("world").getBlockAt(1, 64, 1);
        // With fire at 1 65 1, a survival left-click on the block below it is cancelled; the same
        // click in creative goes through.
        assertTrue(server.call(new PlayerInteractEvent(frank, Action.LEFT_CLICK_BLOCK, null, below, BlockFace.UP, EquipmentSlot.HAND)).isCancelled());
        server.run("Frank gamemode creative");
        assertFalse(server.call(new PlayerInteractEvent(frank, Action.LEFT_CLICK_BLOCK, null, below, BlockFace.UP, EquipmentSlot.HAND)).isCancelled());

        // A placement refused under the player's feet: the next step up is cancelled, the one after is not.
        server.run("Frank gamemode survival");
        Block feet = Bukkit.getWorld("world").getBlockAt(0, 64, 0);
        BlockPlaceEvent refused = new BlockPlaceEvent(feet, feet.getState(), feet.getRelative(BlockFace.DOWN), new ItemStack(Material.STONE), frank, true, EquipmentSlot.HAND);
        // Cancelled before dispatch, so listeners receive a placement that was refused under
        // Frank's feet.
        refused.setCancelled(true);
        server.call(refused);
        server.run("Frank move 0.5 66 0.5");
        assertEquals(64, frank.getLocation().getY());
        server.run("Frank move 0.5 66 0.5");
        assertEquals(66, frank.getLocation().getY());

        // Any item dropped in the fight will do; a zombie picking it up is cancelled.
        Item item = (Item) Bukkit.getWorld("world").getEntities().stream().filter(entity -> entity instanceof Item).findFirst().get();
        assertTrue(server.call(new EntityPickupItemEvent((LivingEntity) spawn(EntityType.ZOMBIE), item, 0)).isCancelled());

        // Only Frank gets the atlas_less_hunger bonus, so only his food drop to 19 is cancelled
        // and Gina's goes through.
        SQL.getJooq().execute("INSERT INTO `bonuses` VALUES (?, 'atlas_less_hunger', 100)", id("Frank"));
        assertTrue(server.call(new FoodLevelChangeEvent(frank, 19)).isCancelled());
        assertFalse(server.call(new FoodLevelChangeEvent(server.player("Gina"), 19)).isCancelled());
    }

    @Test
    @Order(7)
    void armourStandsAreHitOnlyInCreative() {
        server.run("join Hank");
        LivingEntity stand = (LivingEntity) spawn(EntityType.ARMOR_STAND);
        server.run("Hank attack " + stand.getEntityId() + " 100");
        // A survival hit of 100 leaves the armour stand above 0 health; the same hit in creative
        // brings it to 0.
        assertTrue(stand.getHealth() > 0);
        server.run("Hank gamemode creative", "Hank attack " + stand.getEntityId() + " 100");
        assertEquals(0, stand.getHealth());
    }

    @Test
    @Order(8)
    void donorSettingsLoadOnJoinAndSaveOnQuit() {
        // Ivy joins as op and gets the settings metadata; Jack, who is not op, gets none.
        server.run("join Ivy op", "join Jack");
        Session ivy = server.session("Ivy");
        assertTrue(server.await(() -> ivy.hasMetadata("show-menu")));
        // Defaults on a first load: keep-inventory false, extra-hp false, show-menu true.
        assertEquals(List.of(false, false, true), List.of(ivy.getMetadata("keep-inventory"), ivy.getMetadata("extra-hp"), ivy.getMetadata("show-menu")));
        assertFalse(server.session("Jack").hasMetadata("show-menu"));
        ivy.setMetadata("keep-inventory", true);
        ivy.setMetadata("show-menu", false);
        server.run("quit Ivy");
        // Metadata changed in memory must reach player_atlas_settings once Ivy quits; note the
        // column for show-menu is named show_menu.
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM `player_atlas_settings` WHERE `player_id`=? AND `keep-inventory`=1 AND `extra-hp`=0 AND `show_menu`=0", ivy.getId()) == 1));
        server.run("wait 2", "join Ivy op");
        Session again = server.session("Ivy");
        assertTrue(server.await(() -> again.hasMetadata("show-menu")));
        // The rejoin loads the saved values, not the defaults.
        assertEquals(List.of(true, false, false), List.of(again.getMetadata("keep-inventory"), again.getMetadata("extra-hp"), again.getMetadata("show-menu")));
    }

    @Test
    @Order(9)
    void secondStartOnTheSameDatabase() throws Exception {
        // Restarts on the same folder, so the second start must cope with the tables and rows
        // already there.
        server.close();
        server = TestServer.restart(TestServer.FOLDER);
        startsWithBeansAndTables();
        server.run("join Alice");
        // Alice from the second test still shows 10 money, so the restart neither loses her
        // first-join coins nor grants them again.
        assertTrue(server.await(() -> "sidebar.money {value=10}".equals(sidebar("Alice", "101 sidebar.money"))));
    }
}
