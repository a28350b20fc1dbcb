/*
 * Integration tests of dungeons, run in @Order sequence on one shared server with Alice, Bob and
 * Carol. A dungeons.yml with a working two-wave "crypt" and a "broken" dungeon is written before
 * reload. A registered "prize" command records the per-wave commands. Each test puts the dungeon
 * back to empty, so the next one can start it again with startBoth. Checks read player positions
 * (x and z only), sidebar titles and scores, received messages, chest blocks on rows z 31 and 32,
 * and the chickens, slimes and zombies in the world.
 */
package net.drasavel.atlas;

import static org.bukkit.entity.EntityType.CHICKEN;
import static org.bukkit.entity.EntityType.SLIME;
import static org.bukkit.entity.EntityType.ZOMBIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.entity.SlimeSplitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The dungeon: join and quit buttons, waves of mobs, prize chests, kills, the end with prizes. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DungeonTest {

    /** Buttons at x 10 (join) and 11 (quit), z 10; chest spots x 31..40, z 31 (wave 1) and z 32 (wave 2); "broken" lacks chests-example. */
    private static final String DUNGEONS = """
            dungeons:
              crypt:
                join-click-button: world:10.0:65.0:10.0:0.0:0.0
                quit-click-button: world:11.0:65.0:10.0:0.0:0.0
                join-spawn: world:20.5:65.0:20.5:0.0:0.0
                quit-spawn: world:5.5:65.0:5.5:0.0:0.0
                min-players-to-start: 2
                waves:
                  1:
                    prizes: [DIAMOND:1]
                    command: ['prize {player} 1']
                    entity: ['CHICKEN:1', 'SLIME:1:4']
                    spawns: [world:30.0:65.0:30.0:0.0:0.0]
                    chests: [%s]
                    chests-example: world:40.0:65.0:40.0:0.0:0.0
                    start-location: world:30.5:65.0:25.5:0.0:0.0
                  2:
                    prizes: [GOLD_INGOT:1]
                    command: ['prize {player} 2']
                    entity: ['ZOMBIE:1']
                    spawns: [world:30.0:65.0:30.0:0.0:0.0]
                    chests: [%s]
                    chests-example: world:40.0:65.0:40.0:0.0:0.0
                    start-location: world:30.5:65.0:26.5:0.0:0.0
              broken:
                join-click-button: world:12.0:65.0:10.0:0.0:0.0
                min-players-to-start: 1
            """.formatted(spots(31), spots(32));

    /**
     * Builds one wave's chests list: ten locations, x from 31 to 40 on row z, joined by commas to
     * fit the YAML flow list [%s].
     */
    private static String spots(int z) {
        return IntStream.range(31, 41).mapToObj(x -> "world:" + x + ".0:65.0:" + z + ".0:0.0:0.0").collect(Collectors.joining(", "));
    }

    /**
     * Counts how many of the ten spots on row z hold a chest block right now.
     */
    private static long chests(int z) {
        return IntStream.range(31, 41).filter(x -> world().getBlockAt(x, 65, z).getType() == Material.CHEST).count();
    }

    private static TestServer server;
    private static Path config;
    /**
     * Arguments of each "prize" command run, in order; a CopyOnWriteArrayList so the command
     * callback can append while the test reads.
     */
    private static final List<String> prizes = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.fresh();
        config = server.folder.toPath().resolve("plugins/Atlas/dungeons.yml");
        Files.createDirectories(config.getParent());
        // The file must exist before the "reload" below reads it.
        Files.writeString(config, DUNGEONS);
        // Gives two translation keys the texts "wave {wave}" and "next {number}", which the title
        // assertions match.
        Files.writeString(server.folder.toPath().resolve("plugins/LibsPlugin/translations.yml"), "данж_sidebar: {ru: 'wave {wave}'}\nслед_волна: {ru: 'next {number}'}\n");
        server.server.registerCommand("prize", (sender, args) -> prizes.add(String.join(" ", args)));
        // reload reads dungeons.yml. The chest placed at 40 65 40 sits at the chests-example
        // location of both waves.
        server.run("reload", "block 40 65 40 chest", "join Alice", "join Bob", "join Carol");
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static World world() {
        return Bukkit.getWorld("world");
    }

    private static List<Entity> mobs() {
        // Chickens, slimes and zombies are the only types the crypt's waves spawn, so these count
        // as its mobs.
        return world().getEntities().stream().filter(entity -> Set.of(CHICKEN, SLIME, ZOMBIE).contains(entity.getType())).toList();
    }

    private static Entity mob(EntityType type) {
        return mobs().stream().filter(entity -> entity.getType() == type).findFirst().orElseThrow();
    }

    private static void assertAt(Player player, double x, double z) {
        // Compares x and z only, as text, with the player's name as the failure message; y is not
        // checked.
        assertEquals(x + " " + z, player.getLocation().getX() + " " + player.getLocation().getZ(), player.getName());
    }

    private static void startBoth() {
        // Two players reach min-players-to-start 2, which starts wave 1 with its two mobs.
        server.run("Alice interact 10 65 10", "Bob interact 10 65 10");
        assertEquals(2, mobs().size());
    }

    @Test
    @Order(1)
    void joinButtonChecksSavesAndResetsThePlayerAndTheMinimumStartsTheFirstWave() {
        Player alice = server.player("Alice");
        Player bob = server.player("Bob");
        // Alice's state before joining: 3 stone, creative, 5 health and a speed effect. Entry
        // resets it, and the third test checks it comes back.
        server.run("Alice give STONE 3", "Alice gamemode creative");
        server.server.onMain(() -> {
            alice.setHealth(5);
            alice.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 10000, 1));
        });
        // A second click does not add her twice. One player is below the minimum of 2, so she
        // waits at join-spawn 20.5, 20.5.
        server.run("Alice interact 10 65 10", "Alice interact 10 65 10");
        assertAt(alice, 20.5, 20.5);
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertEquals(alice.getMaxHealth(), alice.getHealth());
        assertTrue(alice.getActivePotionEffects().isEmpty());
        assertEquals("wave Ждем начала", alice.getShown().get("sidebar title"));
        assertTrue(mobs().isEmpty(), "a second click does not count her twice");

        // While the auction metadata is set, Bob's click is refused with a chat message; once it
        // is removed, the next click goes through.
        server.session("Bob").setMetadata("auction", true);
        server.run("Bob interact 10 65 10");
        assertTrue(server.received("Bob").contains("[Bob] chat: подождите_аукцион_закончится"));
        server.session("Bob").removeMetadata("auction");
        server.run("Bob interact 10 65 10");
        // The second player meets the minimum: both move to wave 1's start-location 30.5, 25.5.
        for (Player player : List.of(alice, bob)) {
            assertAt(player, 30.5, 25.5);
            assertEquals("wave 1", player.getShown().get("sidebar title"));
        }
        assertEquals(Set.of(CHICKEN, SLIME), mobs().stream().map(Entity::getType).collect(Collectors.toSet()));
        mobs().forEach(mob -> assertTrue(List.of(alice, bob).contains(((Creature) mob).getTarget())));
        // Between 1 and 9 of the ten wave-1 spots get a chest, so not all listed spots are filled.
        assertTrue(chests(31) >= 1 && chests(31) <= 9, "chests: " + chests(31));

        // A third player is refused while the dungeon runs.
        server.run("Carol interact 10 65 10");
        assertTrue(server.received("Carol").contains("[Carol] chat: данж_уже_запущен"));
        // A dungeon whose only wave lacks chests-example takes the player in but never starts.
        server.run("Carol interact 12 65 10");
        // "broken" has no join-spawn, so Carol stays at 0, 0, and the running crypt keeps its 2
        // mobs.
        assertAt(server.player("Carol"), 0, 0);
        assertEquals(2, mobs().size());
        server.run("Carol interact 0 65 0");
        assertEquals("atlas", server.player("Carol").getShown().get("sidebar title"));
    }

    @Test
    @Order(2)
    void aSpawnedPrizeChestOpensItsPrizes() {
        // The first spot on row 31 that holds a chest from wave 1.
        int x = IntStream.range(31, 41).filter(i -> world().getBlockAt(i, 65, 31).getType() == Material.CHEST).findFirst().orElseThrow();
        server.run("Alice interact " + x + " 65 31");
        // The click opens a 3-row menu with an empty title, holding only wave 1's diamonds,
        // instead of the block's own chest.
        assertTrue(server.received("Alice").contains("[Alice] opens \"\" (3 rows)"));
        assertFalse(server.received("Alice").contains("[Alice] opens \"Chest\" (3 rows)"), "the block's own chest stays shut");
        assertTrue(Arrays.stream(server.player("Alice").getOpenTopInventory().getContents()).allMatch(item -> item == null || item.getType() == Material.DIAMOND));
        server.run("Alice close");
    }

    @Test
    @Order(3)
    void killsCountAndClearedWavesEndWithPrizesForEveryone() {
        Player alice = server.player("Alice");
        Player bob = server.player("Bob");
        // The iron ingot taken inside must be gone after the end, along with anything else gained
        // in the dungeon.
        server.run("Alice give IRON_INGOT", "Alice attack " + mob(CHICKEN).getEntityId() + " 100");
        // Kills show on every participant's sidebar: Bob sees Alice at 1.
        assertEquals("Alice 1", bob.getShown().get("sidebar score Alice"));
        // Killing the last wave-1 mob clears the wave. Both get the next-wave title with 2, and
        // both move to wave 2's start at 30.5, 26.5.
        server.run("Bob attack " + mob(SLIME).getEntityId() + " 100");
        for (Player player : List.of(alice, bob)) {
            assertTrue(player.getReceived().contains("[" + player.getName() + "] title: next 2"));
            assertAt(player, 30.5, 26.5);
        }
        assertTrue(List.of(alice, bob).contains(((Creature) mob(ZOMBIE)).getTarget()));
        assertEquals(0, chests(31), "wave 1's chests are gone");
        assertTrue(chests(32) >= 1);

        server.run("Bob attack " + mob(ZOMBIE).getEntityId() + " 100");
        // After the final kill, every wave's command has run for every player, grouped by player:
        // Alice for waves 1 and 2, then Bob.
        assertEquals(List.of("Alice 1", "Alice 2", "Bob 1", "Bob 2"), prizes);
        for (Player player : List.of(alice, bob)) {
            // Both are sent to quit-spawn 5.5, 5.5, with the normal sidebar and no kill scores.
            assertAt(player, 5.5, 5.5);
            assertTrue(player.getReceived().contains("[" + player.getName() + "] title: вы_прошли_данж"));
            assertTrue(player.getReceived().contains("[" + player.getName() + "] chat: игроки_прошли_данж {players=Alice§6, Bob}"));
            assertEquals("atlas", player.getShown().get("sidebar title"));
            assertFalse(player.getShown().containsKey("sidebar score Alice"));
        }
        assertEquals(0, chests(32), "no chest is left after the end");
        // The state saved at the join button comes back: 3 stone, creative and the speed effect.
        assertTrue(alice.getInventory().contains(Material.STONE, 3));
        assertFalse(alice.getInventory().contains(Material.IRON_INGOT));
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
        assertTrue(alice.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(mobs().isEmpty());
    }

    @Test
    @Order(4)
    void insideADungeonNothingDropsSplitsLaysTeleportsBurnsOrChangesBlocks() {
        startBoth();
        Player alice = server.player("Alice");
        Entity chicken = mob(CHICKEN);
        // The drop is refused, so her 3 stones stay.
        server.run("Alice hold 0", "Alice drop");
        assertTrue(alice.getInventory().contains(Material.STONE, 3));
        Item apple = new Item(alice.getLocation(), new ItemStack(Material.APPLE));
        // The pickup is cancelled for a player inside the dungeon but not for Carol outside it.
        assertTrue(server.call(new EntityPickupItemEvent(alice, apple, 0)).isCancelled());
        assertFalse(server.call(new EntityPickupItemEvent(server.player("Carol"), apple, 0)).isCancelled());
        // A slime split is not cancelled; its count is set to 0.
        assertEquals(0, server.call(new SlimeSplitEvent(mob(SLIME), 3)).getCount());
        // An egg dropped at the chicken does not stay as an item entity.
        server.server.onMain(() -> world().dropItem(chicken.getLocation(), new ItemStack(Material.EGG)));
        assertTrue(world().getEntities().stream().noneMatch(entity -> entity instanceof Item));
        assertTrue(server.call(new EntityTeleportEvent(chicken, chicken.getLocation(), alice.getLocation())).isCancelled());
        // Plain combustion is cancelled, but combustion caused by an entity, here Alice, is not.
        assertTrue(server.call(new EntityCombustEvent(chicken, 8)).isCancelled());
        assertFalse(server.call(new EntityCombustByEntityEvent(alice, chicken, 8)).isCancelled());
        assertTrue(server.call(new EntityChangeBlockEvent(chicken, world().getBlockAt(30, 64, 30), new BlockData(Material.AIR))).isCancelled());
        // Both press the quit button at 11 65 10, and the mobs are cleared for the next test.
        server.run("Alice interact 11 65 10", "Bob interact 11 65 10");
        assertTrue(mobs().isEmpty());
    }

    @Test
    @Order(5)
    void reloadStopsTheRunningDungeonAndReadsTheConfigAgain() throws Exception {
        startBoth();
        // Moves join-spawn x from 20.5 to 21.5, so the later rejoin shows the new file was read.
        Files.writeString(config, DUNGEONS.replace("join-spawn: world:20.5", "join-spawn: world:21.5"));
        server.run("reload");
        // The reload ends the running dungeon: both are sent to quit-spawn with a chat message.
        for (String name : List.of("Alice", "Bob")) {
            assertAt(server.player(name), 5.5, 5.5);
            assertTrue(server.received(name).contains("[" + name + "] chat: данж_завершился"));
        }
        assertTrue(mobs().isEmpty());
        server.run("Alice interact 10 65 10");
        assertAt(server.player("Alice"), 21.5, 20.5);
        server.run("Alice interact 11 65 10");
    }

    @Test
    @Order(6)
    void quitButtonLethalHitLeavingTheServerAndAStaleSessionLetPlayersOut() {
        Player alice = server.player("Alice");
        Player bob = server.player("Bob");
        startBoth();
        // Bob leaves by the quit button and is sent to quit-spawn; every remaining mob then
        // targets Alice.
        server.run("Bob interact 11 65 10");
        assertAt(bob, 5.5, 5.5);
        assertEquals("atlas", bob.getShown().get("sidebar title"));
        mobs().forEach(mob -> assertEquals(alice, ((Creature) mob).getTarget()));
        // Bob cannot rejoin a run he left.
        server.run("Bob interact 10 65 10");
        assertTrue(server.received("Bob").contains("[Bob] chat: вы_уже_умерли"));
        // A lethal chicken hit puts Alice at quit-spawn. As the last one out, she resets the
        // dungeon.
        server.server.onMain(() -> server.server.attack(mob(CHICKEN), alice, 100));
        assertAt(alice, 5.5, 5.5);
        assertTrue(mobs().isEmpty(), "the last one out resets the dungeon");

        startBoth();
        // Leaving the server also takes Bob out, to quit-spawn.
        server.run("quit Bob");
        assertAt(bob, 5.5, 5.5);
        Session session = server.session("Alice");
        // While Alice's session is removed, 1200 scheduler ticks pass. By the time it is added
        // back, the dungeon has let her out and reset.
        Session.remove(session);
        server.server.onMain(() -> IntStream.range(0, 1200).forEach(tick -> Bukkit.getScheduler().tick()));
        Session.add(session);
        assertAt(alice, 5.5, 5.5);
        assertTrue(mobs().isEmpty());
    }

    @Test
    @Order(7)
    void aWaveOfALaterRunGoesOnWhenOneOfItsTwoMobsDespawns() {
        // Bob left the server in the previous test.
        server.run("join Bob");
        // Three rounds of quit and start, so the wave belongs to a later run of the same dungeon.
        for (int run = 0; run < 3; run++) {
            server.run("Alice interact 11 65 10", "Bob interact 11 65 10");
            startBoth();
        }
        // Removes one of wave 1's two mobs without a kill. After the wait the title still reads
        // wave 1: the run neither ends nor counts the wave as cleared.
        server.server.onMain(() -> mob(CHICKEN).remove());
        server.run("wait 80");
        assertEquals("wave 1", server.player("Alice").getShown().get("sidebar title"));
        // Both leave, so the dungeon is empty again.
        server.run("Alice interact 11 65 10", "Bob interact 11 65 10");
    }
}
