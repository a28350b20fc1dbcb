/*
 * Starts and closes a fresh server only to lay out its folder, writes a translation and five
 * spawners, then restarts so the plugin reads them at startup. The ordered tests share that
 * server, the "world" world and the MobsService bean, and they rely on mobs spawned by earlier
 * tests, such as Bob's bandit and the guards. Mobs are found by their "MobType" metadata. What a
 * player sees is read from the shown-map entries keyed "sees #<entity id>". Events and state
 * written on the main thread are collected in concurrent collections and read by the test thread
 * through await.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.drasavel.atlas.service.atlas.actions.SessionActionMyEvent;
import net.drasavel.atlas.service.npc.mobs.MobType;
import net.drasavel.atlas.service.npc.mobs.MobsService;
import net.drasavel.atlas.service.npc.mobs.OldMobSpawner;
import net.drasavel.atlas.service.shell.DefaultShellService;
import net.drasavel.atlas.service.shell.special.BlockShell;
import net.drasavel.atlas.util.nmsentity.ai.AIMoveHome;
import net.drasavel.atlas.util.nmsentity.v1_16_R1.v1_16_R1_EntityBandit;
import net.drasavel.atlas.util.nmsentity.v1_16_R1.v1_16_R1_EntityBuilder;
import net.drasavel.bukkit.util.NMS;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Mobs: config and sign spawners, shells, hits, the zombies' own AI, reload. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MobTest {

    private static TestServer server;
    private static World world;
    private static MobsService mobsService;

    @BeforeAll
    static void start() throws Exception {
        // The fresh server is closed at once, so the files below are written into the folder the
        // restart then loads.
        TestServer.fresh().close();
        // The guard name in two languages. Test 3 expects a viewer to see the one matching her
        // locale.
        write("plugins/LibsPlugin/translations.yml", "entity_guard: {ru: Стражник, en: Guard}\n");
        // Three active guards stand at x 0, 2 and 4. "shut" is inactive, and "far" lies in a chunk
        // no one has loaded. guards-help-max-count 1 lets one other guard join a hit one.
        write("plugins/Atlas/MobsService.yml", "guards-help-max-count: 1\nspawners:\n" + spawner("g1", "0:65:8", "GUARD", true)
                + spawner("g2", "2:65:8", "GUARD", true) + spawner("g3", "4:65:8", "GUARD", true)
                + spawner("shut", "6:65:8", "BANDIT", false) + spawner("far", "1000:65:1000", "BANDIT", true));
        server = TestServer.restart(TestServer.FOLDER);
        world = Bukkit.getWorld("world");
        mobsService = AtlasPlugin.getInstance().getContext().getBean(MobsService.class);
        server.run("join Alice");
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static void write(String path, String text) throws Exception {
        File file = new File(TestServer.FOLDER, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static String spawner(String name, String center, String type, boolean active) {
        // max-spawn-range 0 spawns at the center itself, and max-mob-count 1 keeps one mob alive
        // per spawner.
        return "  " + name + ": {center: 'world:" + center + "', type: " + type + ", max-spawn-range: 0, max-mob-count: 1, update-delay-seconds: 1, active: " + active + "}\n";
    }

    private static List<LivingEntity> mobs(MobType type) {
        // Metadata values are compared by identity with the enum constant.
        return world.getEntities().stream().filter(entity -> entity.getMetadata("MobType").stream().anyMatch(meta -> meta.value() == type))
                .map(LivingEntity.class::cast).toList();
    }

    private static String sees(int id) {
        // String.valueOf turns a missing entry into "null", which the tests compare against.
        return String.valueOf(server.player("Alice").getShown().get("sees #" + id));
    }

    @Test
    @Order(1)
    void configSpawnersSpawnUpToTheirCountInLoadedChunksWhenActive() {
        // Exactly three guards appear, and no bandit: "shut" is inactive and "far" is still
        // unloaded.
        assertTrue(server.await(() -> mobs(MobType.GUARD).size() == 3));
        assertTrue(mobs(MobType.BANDIT).isEmpty());
        // where each mob was spawned: a bandit may stroll off on its first tick
        Map<Entity, Double> spawnX = new ConcurrentHashMap<>();
        // The listener is registered on the main thread and records each entity's spawn x.
        server.server.onMain(() -> Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(EntitySpawnEvent event) {
                spawnX.put(event.getEntity(), event.getEntity().getLocation().getX());
            }
        }, AtlasPlugin.getInstance()));
        server.run("join Bob", "Bob tp 1000 65 1000");
        assertTrue(server.await(() -> mobs(MobType.BANDIT).size() == 1));
        // Bob's arrival loads "far", whose bandit spawns at block center 1000.5 because the spawn
        // range is 0.
        assertEquals(1000.5, spawnX.get(mobs(MobType.BANDIT).get(0)));
    }

    @Test
    @Order(2)
    void signSpawnerSpawnsAroundItSleepsWithItsChunkAndEndsWithTheSign() {
        // A sign naming an unknown mob type creates no spawner.
        server.run("Bob place 1010 65 1010 OAK_SIGN", "Bob sign 1010 65 1010 [spawn] dragon 0-2-1 1");
        assertTrue(mobsService.getOldSpawners().isEmpty());
        server.run("Bob sign 1010 65 1010 [spawn] guard 0-2-2 1");
        OldMobSpawner spawner = mobsService.getOldSpawners().get(0);
        // The sign spawner fills up to two entities, all within 4 blocks of the sign's block
        // center.
        assertTrue(server.await(() -> spawner.getEntities().size() == 2));
        List<Entity> guards = List.copyOf(spawner.getEntities());
        Entity guard = guards.get(0);
        assertTrue(guard.getLocation().distance(new Location(world, 1010.5, 65, 1010.5)) < 4);
        // Moving Bob away unloads the chunk and the spawner reports unloaded. Coming back loads it
        // again.
        server.run("Bob tp 3000 65 3000", "wait 2");
        assertFalse(spawner.isLoaded());
        server.run("Bob tp 1000 65 1000", "wait 2");
        assertTrue(spawner.isLoaded());
        // Breaking the sign removes both guards and the spawner.
        server.run("Bob break 1010 65 1010");
        assertTrue(server.await(() -> guards.stream().noneMatch(Entity::isValid) && mobsService.getOldSpawners().isEmpty()));
    }

    @Test
    @Order(3)
    void shellsShowSkinnedPlayersInTheViewersLanguageAndOffsetRelativeOnes() {
        int id = mobs(MobType.GUARD).get(0).getEntityId();
        // The guard is shown as a player named by the ru translation, with a skin. Switching the
        // locale to en_us re-sends it with the en name.
        assertTrue(server.await(() -> sees(id).startsWith("PLAYER #" + id + " Стражник skin Security")));
        server.run("Alice locale en_us");
        assertTrue(server.await(() -> sees(id).startsWith("PLAYER #" + id + " Guard skin Security")));
        // a shell far off (Bob's bandit) is not spawned for her by the language change
        assertEquals("null", sees(mobs(MobType.BANDIT).get(0).getEntityId()));

        DefaultShellService shells = AtlasPlugin.getInstance().getContext().getBean(DefaultShellService.class);
        assertTrue(shells.getEntityShell(id).isAlive());
        // A one-element array carries the spawned entity out of the main-thread lambda.
        Entity[] base = new Entity[1];
        server.server.onMain(() -> {
            base[0] = world.spawnEntity(new Location(world, -2.5, 65, 3.5), EntityType.ZOMBIE);
            // The block shell is attached to a zombie, and the viewer sees only the shell.
            shells.addShellToEntity(base[0], new BlockShell((LivingEntity) base[0], "", new ItemStack(Material.STONE)));
        });
        int stone = base[0].getEntityId();
        // The shell is an invisible armor stand 2 below its base. A base at -2.5 65 3.5 shows as
        // block -3 63 3.
        assertTrue(server.await(() -> sees(stone).startsWith("ARMOR_STAND #" + stone + " at -3 63 3") && sees(stone).endsWith("(invisible)")));
        server.server.onMain(() -> base[0].teleport(new Location(world, -2.5, 70, 3.5)));
        // Moving the base to y 70 moves the shell to 68, keeping the same offset.
        assertTrue(server.await(() -> sees(stone).contains(" at -3 68 3")));
        server.server.onMain(base[0]::remove);
        // Removing the base entity drops its shell from the service.
        assertTrue(server.await(() -> shells.getEntityShell(stone) == null));
    }

    @Test
    @Order(4)
    void aHitGuardAndOneHelperTurnOnThePlayerWhoseLethalHitIsAKill() {
        // Actions are fired on the main thread and read here, hence a thread-safe list.
        List<String> kills = new CopyOnWriteArrayList<>();
        server.server.onMain(() -> Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(SessionActionMyEvent event) {
                kills.add(event.getAction() + " " + event.getArgs()[0]);
            }
        }, AtlasPlugin.getInstance()));
        Player alice = server.player("Alice");
        Zombie hit = (Zombie) mobs(MobType.GUARD).get(0);
        // One point of damage makes the hit guard target Alice. Exactly one more guard joins, as
        // allowed by guards-help-max-count 1.
        server.run("Alice attack " + hit.getEntityId() + " 1");
        assertEquals(alice, hit.getTarget());
        assertEquals(2, mobs(MobType.GUARD).stream().filter(guard -> ((Zombie) guard).getTarget() == alice).count());
        server.run("wait 40");
        // The guards then hurt Alice within the wait.
        assertTrue(server.await(() -> alice.getHealth() < 20));

        server.run("join Carol");
        Player carol = server.player("Carol");
        // her balances reach her sidebar last, once loaded off the main thread
        assertTrue(server.await(() -> carol.getShown().containsKey("sees #" + hit.getEntityId())
                && carol.getReceived().contains("[Carol] sidebar: sidebar.gold {value=0}")));
        server.run("quit Carol");
        // The count of Carol's lines is recorded after she quits, to check that nothing more
        // reaches her.
        int heard = carol.getReceived().size();
        // A 100 damage hit is lethal and reported once as a KILL_MOB action for GUARD.
        server.run("Alice gamemode creative", "Alice attack " + hit.getEntityId() + " 100");
        assertEquals(List.of("KILL_MOB GUARD"), kills);
        assertTrue(server.receivedText("Alice").contains("particle: 5 CLOUD"));
        // The killed guard's shell is removed and Alice no longer sees it.
        assertTrue(server.await(() -> AtlasPlugin.getInstance().getContext().getBean(DefaultShellService.class).getEntityShell(hit.getEntityId()) == null));
        assertEquals("null", sees(hit.getEntityId()));
        assertEquals(heard, carol.getReceived().size());
        // Any items dropped near the dead guard are sticks.
        assertTrue(world.getEntities().stream().filter(entity -> entity instanceof Item && entity.getLocation().distance(hit.getLocation()) < 2)
                .allMatch(item -> ((Item) item).getItemStack().getType() == Material.STICK));
    }

    @Test
    @Order(5)
    void builderWalksToItsPointAndAnIdleBanditWalksHome() throws Exception {
        v1_16_R1_EntityBuilder[] builder = new v1_16_R1_EntityBuilder[1];
        // A builder is created at -10.5 65 10.5 and sent 3 blocks away in x and z. getMoveTo turns
        // null once it arrives.
        server.server.onMain(() -> builder[0] = (v1_16_R1_EntityBuilder) MobType.BUILDER.createNMSEntity(new Location(world, -10.5, 65, 10.5)));
        server.server.onMain(() -> builder[0].setMoveTo(new Location(world, -13.5, 65, 13.5)));
        assertTrue(server.await(() -> builder[0].getMoveTo() == null));

        // Bob's bandit from "far", whose spawn point is its home.
        LivingEntity idle = mobs(MobType.BANDIT).get(0);
        Location home = new Location(world, 1000.5, 65.5, 1000.5);
        // 11.5 blocks off, its random strolls (0.1 a tick) cannot bring it back within 5 in the 61 idle ticks
        // before it walks home; the walk then takes at most about 180 ticks. A stroll may take it off again
        // once home, so it is watched from the 60th tick to the 250th, before 200 ticks of walking end in a teleport
        server.server.onMain(() -> idle.teleport(home.clone().add(0, -0.5, -11.5)));
        server.run("wait 60");
        assertTrue(server.await(190, () -> idle.getLocation().distance(home) < 1));
        // arrived a block's half below its home point: the walk ends
        Field field = v1_16_R1_EntityBandit.class.getDeclaredField("aiMoveHome");
        field.setAccessible(true);
        AIMoveHome<?> walk = (AIMoveHome<?>) field.get(NMS.getManager().getHandleEntity(idle, Object.class));
        assertTrue(server.await(() -> walk.getMoveTarget() == null));
    }

    @Test
    @Order(6)
    void reloadReadsTheSpawnersAgain() throws Exception {
        // A new "late" bandit spawner is listed before the three guard spawners.
        write("plugins/Atlas/MobsService.yml", "spawners:\n" + spawner("late", "-4:65:-8", "BANDIT", true)
                + spawner("g1", "0:65:8", "GUARD", true) + spawner("g2", "2:65:8", "GUARD", true) + spawner("g3", "4:65:8", "GUARD", true));
        server.run("reload");
        // After the reload, "late" exists and has spawned its one bandit.
        assertTrue(server.await(() -> mobsService.getSpawner("late") != null && mobsService.getSpawner("late").getEntities().size() == 1));
        // the reloaded spawners keep their living guards: one each, none more
        assertEquals(3, mobs(MobType.GUARD).size());
        // a removed spawner stays removed after the next reload
        server.server.onMain(() -> mobsService.removeSpawner(mobsService.getSpawner("late")));
        server.run("reload");
        assertNull(mobsService.getSpawner("late"));
    }
}
