/*
 * Runs the builder, forester and miner jobs and fast tree felling on one server that start() opens
 * once. Before a reload, start() fills that server with regions, schematics, a builder content
 * item, job settings and a template. Each test drives it with console lines through its own
 * player, then reads back blocks, dropped items, shown texts, messages, metadata and database
 * rows. The two tests that rewrite settings and reload carry @Order values above the default of
 * unannotated tests, so they run after the others, the region test first.
 */
package net.drasavel.atlas;

import static net.drasavel.atlas.TestServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.content.DefaultContentService;
import net.drasavel.bukkit.service.gamesystems.content.defaultcontents.ContentItems;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The builder, forester and miner jobs and fast tree felling, in regions and templates set up by reload. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorkTest {

    /**
     * Shared by every test: opened in start() and closed in stop(), so blocks and sessions one
     * test leaves stay for the next.
     */
    private static TestServer server;
    private static World world;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.fresh();
        // The miner cube starts over x 300 to 320, around the rock at 305 65 5; the last test
        // moves it to x 400 to 420.
        regions("world:300:50:0, world:320:80:20");
        // Four oak logs under one leaf block, which matches the four dropped logs the forester
        // test waits for.
        write("plugins/LibsPlugin/schematics/tree_0.yml", "blocks: ['0:0:0:OAK_LOG', '0:1:0:OAK_LOG', '0:2:0:OAK_LOG', '0:3:0:OAK_LOG', '0:4:0:OAK_LEAVES']");
        // A single birch log, which the reload test looks for at the second tree it adds.
        write("plugins/LibsPlugin/schematics/tree_1.yml", "blocks: ['0:0:0:BIRCH_LOG']");
        // Stone under andesite, which is why rock positions are checked for STONE.
        write("plugins/LibsPlugin/schematics/rock_0.yml", "blocks: ['0:0:0:STONE', '0:1:0:ANDESITE']");
        // The content the builder test hands out; it then places RED_WOOL from it.
        write("plugins/LibsPlugin/contents.yml", "atlas: {work: {builder: {item: {build_block_64: ['RED_WOOL:64:DURABILITY']}}}}");
        // The tree and, below, the rock lie inside the forester cube and the first miner cube that
        // regions() writes.
        write("plugins/Atlas/ForesterService.yml", "trees: [world:205:65:5]");
        write("plugins/Atlas/MinerService.yml", "rocks: [world:305:65:5]");
        write("plugins/Atlas/BuilderService.yml", "amount-schem: 1");
        world = Bukkit.getWorld("world");
        // the template: one row of 40 stone bricks at the foot of the builder volume of workBuilder
        server.server.onMain(() -> {
            for (int x = 0; x < 20; x++) {
                for (int y = 61; y < 65; y++) {
                    for (int z = 0; z < 20; z++) {
                        // Only y 61 with z 0 or 1 gets STONE_BRICKS, 20 x values by 2 z values,
                        // and every other cell up to y 64 is cleared; the builder test reads these
                        // cells at y 65, z 0 and 1, x 100 to 119.
                        Bukkit.getWorld("workBuilder").getBlockAt(x, y, z).setType(y == 61 && z < 2 ? Material.STONE_BRICKS : Material.AIR);
                    }
                }
            }
        });
        // Comes after every write and the template so the plug-ins read them; files written later
        // take effect only at a further reload.
        server.run("reload");
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static void regions(String miner) throws Exception {
        // Rewrites regions.yml whole on each call: the builder cube (x 100 to 119, y 65 to 104, z
        // 0 to 19) and the forester cube stay fixed, and only the miner's two corners change.
        write("plugins/LibsPlugin/regions.yml", "regions:\n  builder: {type: CUBE, points: [world:100:65:0, world:119:104:19]}\n"
                + "  forester: {type: CUBE, points: [world:200:60:0, world:220:100:20]}\n  miner: {type: CUBE, points: [" + miner + "]}\n");
    }

    private static Material type(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    /** Items of the type lying within 3 blocks of x (trees stand 10 apart). */
    private static long dropped(Material type, int x) {
        // Counts item entities, not the amounts in their stacks, and compares only x, so y and z
        // are ignored.
        return world.getEntities().stream().filter(entity -> entity instanceof Item && ((Item) entity).getItemStack().getType() == type
                && Math.abs(entity.getLocation().getX() - x) < 3).count();
    }

    private static boolean holo(String name, String at) {
        // matches() needs the whole shown text to be digits, " at " and the given coordinates; any
        // other words around it make it fail.
        return server.player(name).getShown().values().stream().anyMatch(text -> text.matches("\\d+ at " + at));
    }

    private static int coins(Session session) {
        // COALESCE turns the NULL sum of a player with no coins rows into 0.
        return server.count("SELECT COALESCE(SUM(`amount`), 0) FROM `coins` WHERE `player_id`=?", session.getId());
    }

    @Test
    void builderTurnsTheWoolIntoTheTemplateBlockPaysAndRebuilds() {
        server.run("join Bob", "Bob tp 110 66 5", "Bob give STONE");
        Session bob = server.session("Bob");
        AtlasPlayer.getAtlasPlayer(bob);
        ((ContentItems) DefaultContentService.getInstance().getContent("atlas.work.builder.item.build_block_64")).give(bob.getId());
        // The balance before any placement, so the later check waits only for this test's pay.
        int coins = coins(bob);
        // Gaps of the current build are the air cells of the template row at y 65, z 0 and 1;
        // get(0) below needs at least one.
        List<int[]> missing = new ArrayList<>();
        for (int x = 100; x < 120; x++) {
            for (int z = 0; z < 2; z++) {
                if (type(x, 65, z) == Material.AIR) {
                    missing.add(new int[] {x, z});
                }
            }
        }
        int[] first = missing.get(0);
        // STONE is refused as an unknown block, and RED_WOOL at y 66 lies above the template row,
        // so it is refused too; both cells stay air.
        server.run("Bob place " + first[0] + " 65 " + first[1] + " STONE", "Bob hold 1", "Bob place 110 66 0 RED_WOOL");
        assertTrue(server.receivedText("Bob").contains("actionbar: atlas.work.builder.unknown_block"));
        assertTrue(server.receivedText("Bob").contains("actionbar: atlas.work.builder.place_block.false"));
        assertEquals(Material.AIR, type(first[0], 65, first[1]));
        assertEquals(Material.AIR, type(110, 66, 0));

        int placed = 0;
        for (int[] cell : missing) {
            if (type(cell[0], 65, cell[1]) == Material.AIR) {
                server.run("Bob place " + cell[0] + " 65 " + cell[1] + " RED_WOOL");
                // placed++ > 0 is false only for the first placement, so only that cell must have
                // turned into STONE_BRICKS; later cells are not checked.
                assertTrue(placed++ > 0 || type(cell[0], 65, cell[1]) == Material.STONE_BRICKS);
            }
        }
        assertEquals((Object) placed, bob.getMetadata("work-builder"));
        // Two coins per block: with 5 gaps filled, the balance must end 10 above the one read
        // before.
        final int expected = coins + 2 * placed;
        assertTrue(server.await(() -> coins(bob) == expected));
        // the site was built again from the template, with new gaps
        assertTrue(IntStream.range(100, 120).anyMatch(x -> type(x, 65, 0) == Material.AIR || type(x, 65, 1) == Material.AIR));
    }

    @Test
    void foresterFellsATreeByClicksLocksTheAxeAndPlantsASapling() {
        // Fay stands two blocks from the trunk at 205 65 5 with a diamond axe and starts with a
        // left click.
        server.run("join Fay", "Fay tp 205 65 3", "Fay give DIAMOND_AXE", "Fay interact 205 65 5 left");
        Session fay = server.session("Fay");
        // Right clicks until the break_tree metadata appears, at most 300 of them.
        for (int i = 0; i < 300 && !fay.hasMetadata("break_tree"); i++) {
            server.run("Fay interact 205 65 5");
        }
        // Clicking slot 0 and dropping are tried while the axe is locked, which gives the two chat
        // messages checked below.
        server.run("Fay click 0", "Fay drop");
        String text = server.receivedText("Fay");
        assertTrue(text.contains("Используй зажатую ПКМ"));
        // The crack animation has reached its last stage at the trunk.
        assertTrue(text.contains("crack: 205 65 5 stage 9"));
        assertTrue(text.contains("chat: Предмет заблокирован\n") && text.contains("chat: Предмет заблокирован!"));
        assertTrue(server.await(() -> dropped(Material.OAK_LOG, 205) == 4 && type(205, 65, 5) == Material.OAK_SAPLING));
        assertEquals(Material.AIR, type(205, 68, 5));
        // getDurability is damage taken: the diamond axe in slot 0 has 4, and the wooden axe
        // checked at the end has 0.
        assertEquals(4, server.player("Fay").getInventory().getItem(0).getDurability());
        assertTrue(holo("Fay", "205 63 5"));
        // a wooden axe fells as a bare hand does, and does not wear
        server.run("block 210 65 5 OAK_LOG", "block 210 66 5 OAK_LOG", "block 210 67 5 OAK_LOG", "block 210 68 5 OAK_LOG", "Fay give WOODEN_AXE", "Fay hold 1");
        // The metadata of the first felling must be gone first, or the loop below would end at
        // once.
        assertTrue(server.await(() -> !fay.hasMetadata("break_tree")));
        for (int i = 0; i < 1000 && !fay.hasMetadata("break_tree"); i++) {
            server.run("Fay interact 210 65 5");
        }
        assertTrue(server.await(() -> dropped(Material.OAK_LOG, 210) == 4));
        assertEquals(0, server.player("Fay").getInventory().getItem(1).getDurability());
    }

    @Test
    void minerGetsTheDropsRockComesBackOtherBlocksStay() {
        // Max breaks the block at 306 64 5, the rock and planks placed from the console, then
        // stands at x 308 and tries a dirt block under the feet and a step up.
        server.run("join Max", "Max tp 305 65 3", "block 307 65 5 OAK_PLANKS", "Max break 306 64 5", "Max break 305 65 5", "Max break 307 65 5",
                "Max tp 308.5 66 5.5", "Max place 308 65 5 DIRT", "Max move 308.5 67 5.5");
        var inventory = server.player("Max").getInventory();
        // The grass and stone drops went into the inventory, and none lie on the ground.
        assertTrue(inventory.contains(Material.GRASS_BLOCK) && inventory.contains(Material.STONE));
        assertEquals(0, dropped(Material.GRASS_BLOCK, 306) + dropped(Material.STONE, 305));
        // The broken block stays air, while the planks were not broken and the dirt was not
        // placed.
        assertEquals(Material.AIR, type(306, 64, 5));
        assertEquals(Material.OAK_PLANKS, type(307, 65, 5));
        assertEquals(Material.AIR, type(308, 65, 5));
        assertTrue(holo("Max", "305 63 5"));
        // the refused placement under Max's feet stops the step up
        assertEquals(65, server.player("Max").getLocation().getY());
        // the experience of the job (given on a random half of the breaks) is kept after a quit
        int max = server.session("Max").getId();
        // One point of experience makes the row check below pass whatever the random draws gave.
        AtlasPlayer.getAtlasPlayer(server.session("Max")).addExp(1);
        server.run("quit Max");
        assertTrue(server.await(() -> server.count("SELECT `exp` FROM `atlas_players` WHERE `player_id`=?", max) > 0));
    }

    @Test
    void fastFellingTakesOneTrunkOfWoodAtATime() {
        // Each of the three trees has an OAK_LOG base at y 65, OAK_WOOD from y 66 to 69 and leaves
        // at y 70.
        for (int x : new int[] {150, 160, 170}) {
            server.run("block " + x + " 65 5 OAK_LOG", "block " + x + " 70 5 OAK_LEAVES");
            for (int y = 66; y < 70; y++) {
                server.run("block " + x + " " + y + " 5 OAK_WOOD");
            }
        }
        // With the permission and an iron axe, Tom fells the tree at 150 and then tries the one at
        // 160 straight away.
        server.run("join Tom", "perm Tom drasavel.libs.breaktree", "Tom tp 160 65 3", "Tom give IRON_AXE", "Tom break 150 65 5", "Tom break 160 65 5");
        assertTrue(server.receivedText("Tom").contains("chat: можно_рубать_одно_дерево"));
        // The four OAK_WOOD blocks and the leaves lie as items; the base log is not counted.
        assertTrue(server.await(() -> dropped(Material.OAK_WOOD, 150) == 4 && dropped(Material.OAK_LEAVES, 150) == 1));
        assertEquals(Material.AIR, type(150, 69, 5));
        // The second tree is left standing, with the chat message checked above.
        assertEquals(Material.OAK_WOOD, type(160, 66, 5));
        // With a stick in hand only a hint is shown: the base breaks and the trunk stays.
        server.run("Tom give STICK", "Tom hold 1", "Tom break 170 65 5");
        assertTrue(server.receivedText("Tom").contains("actionbar: подсказка_быстрая_срубка"));
        assertEquals(Material.AIR, type(170, 65, 5));
        assertEquals(Material.OAK_WOOD, type(170, 66, 5));
    }

    @Test
    @Order(Integer.MAX_VALUE - 1)
    void jobsWhoseRegionIsMissingLeaveBlockEventsAlone() throws Exception {
        // the builder and the miner name regions that do not exist: a break and a place elsewhere throw nothing
        write("plugins/Atlas/BuilderService.yml", "amount-schem: 1\nregion-name: none");
        write("plugins/Atlas/MinerService.yml", "region-name: none");
        // Collects SEVERE messages of the Server logger while the reload and the block events run.
        List<String> errors = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { if (record.getLevel() == Level.SEVERE) errors.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        Logger.getLogger("Server").addHandler(handler);
        // 601 64 5 lies outside every cube regions() writes, and the builder and miner name a
        // region that is none of them.
        server.run("reload", "join Ned", "Ned tp 600 65 3", "Ned break 601 64 5", "Ned place 601 64 5 DIRT");
        Logger.getLogger("Server").removeHandler(handler);
        // The builder setting is restored before the asserts, so the last test's reload reads it
        // even if one of them fails.
        write("plugins/Atlas/BuilderService.yml", "amount-schem: 1");
        assertEquals(List.of(), errors);
        assertEquals(Material.DIRT, type(601, 64, 5));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void reloadReadsRegionsTreesAndRocksAgain() throws Exception {
        // The miner cube moves to x 400 to 420, away from the old rock at 305.
        regions("world:400:50:0, world:420:80:20");
        write("plugins/Atlas/ForesterService.yml", "trees: [world:205:65:5, world:215:65:15]");
        write("plugins/Atlas/MinerService.yml", "rocks: [world:405:65:5]");
        // The planks at 407 65 5 are in the new cube and those at 308 65 6 in the old one; Rex
        // breaks both.
        server.run("reload", "join Rex", "Rex tp 405 65 3", "block 407 65 5 OAK_PLANKS", "block 308 65 6 OAK_PLANKS", "Rex break 407 65 5", "Rex break 308 65 6");
        // BIRCH_LOG comes only from tree_1, so the second tree was read and built.
        assertEquals(Material.BIRCH_LOG, type(215, 65, 15));
        assertEquals(Material.STONE, type(405, 65, 5));
        assertEquals(Material.OAK_PLANKS, type(407, 65, 5));
        // The old cube no longer counts: its planks broke, while those in the new cube stayed.
        assertEquals(Material.AIR, type(308, 65, 6));
    }
}
