/*
 * Runs two server lifetimes on the same folder and drives them with scripted player commands. The
 * first lifetime is fresh: it writes the content and fishing configs, adds a chest type row to the
 * database, then walks /chest through its error replies, creation with a hologram and a filled
 * inventory, info, and removal by name and by target. The second lifetime is a restart that reads
 * what the first one saved. In it, the chest created earlier must still show its hologram, its
 * removal must reach the saved file, and only the special fishing rod may grant the configured
 * reward.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.drasavel.core.api.SQL;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.junit.jupiter.api.Test;

/** /chest (create, info, remove, errors, kept over a restart) and the special fishing rod's reward. */
class FishingChestTest {

    /**
     * Matches a hologram by its exact text among the player's shown entries whose keys start with
     * "holo ". The text ends with a position, so one call tells apart two chests of the same type.
     */
    private static boolean holo(TestServer server, String name, String text) {
        return server.player(name).getShown().entrySet().stream().anyMatch(e -> e.getKey().startsWith("holo ") && e.getValue().equals(text));
    }

    @Test
    void chestsAreSetUpByCommandAndKeptAndTheSpecialRodDrawsAReward() throws Exception {
        // The hologram's y (65) is one lower than the chest block's y (66) that the commands below
        // place and target.
        String title = "atlas.chest.world.title {name=Клад} at 10 65 12";
        // try-with-resources closes the fresh server before the restart below opens the same
        // folder.
        try (TestServer server = TestServer.fresh()) {
            // Content keys name item lists: "chest.prize" holds 5 diamonds and "fish.box" holds 2
            // gold ingots and 1 cod. The files are written before the "reload" command so they are
            // read.
            Files.writeString(new File(server.folder, "plugins/LibsPlugin/contents.yml").toPath(), "chest:\n  prize: [DIAMOND:5]\nfish:\n  box: [GOLD_INGOT:2, COD:1]\n");
            // The reward "box" points at content key fish.box, and the reward chat line on the
            // special rod names that key.
            Files.writeString(new File(server.folder, "plugins/Atlas/FishingService.yml").toPath(), "rewards:\n  box: {chance: 50, content-key: fish.box, icon: 'CHEST:1'}\n");
            // In the fresh database this is the first chest type row, and the commands below refer
            // to it as type 1; type 9 does not exist.
            SQL.getJooq().execute("INSERT INTO `atlas_chest_types` (`name`, `aggression_radius`, `prize`) VALUES (?, 5, 'chest.prize')", "Клад");
            // Ann stands at 10 65 20 with nothing placed near her yet, so the first /chest info
            // finds no target block.
            server.run("reload", "join Ann", "wait 20", "perm Ann drasavel.atlas.command.chest", "Ann tp 10 65 20");
            // /chest without a subcommand replies with the help key only.
            assertEquals("[Ann] chat: command.help.chest", server.receivedWhile("Ann", "Ann /chest"));
            assertEquals("[Ann] chat: atlas.chest.command.target_block_null", server.receivedWhile("Ann", "Ann /chest info"));
            // From 10 65 10 Ann targets the block at 10 66 12, which is stone for now, so create
            // must refuse it as not a chest.
            server.run("block 10 66 12 STONE", "Ann tp 10 65 10");
            assertEquals("[Ann] chat: atlas.chest.command.is_not_chest", server.receivedWhile("Ann", "Ann /chest create a 1"));
            server.run("block 10 66 12 CHEST");
            // The block is a chest now, but type 9 has no row, so the type check fails before
            // anything is created.
            assertEquals("[Ann] chat: atlas.chest.command.type_chest_is_null", server.receivedWhile("Ann", "Ann /chest create a 9"));
            // This create succeeds: type 1 exists and the target is a chest.
            server.run("Ann /chest create a 1");
            assertTrue(holo(server, "Ann", title));
            // The chest's inventory is filled from the type's prize key. Slot 10 holds the
            // DIAMOND:5 entry from chest.prize.
            Chest chest = (Chest) server.player("Ann").getWorld().getBlockAt(10, 66, 12).getState();
            assertEquals(Material.DIAMOND, chest.getBlockInventory().getItem(10).getType());
            assertEquals(5, chest.getBlockInventory().getItem(10).getAmount());
            // info reads the chest's name "a" and its type's name from the targeted block.
            assertEquals("[Ann] chat: chest.chat.info {name=a, type=Клад}", server.receivedWhile("Ann", "Ann /chest info"));
            // remove with a name only accepts existing chests, and "b" has not been created yet.
            assertEquals("[Ann] chat: atlas.chest.command.name_chest_is_null", server.receivedWhile("Ann", "Ann /chest remove b"));

            // A second chest, "b", is placed at 10 66 16 and targeted from 10 65 14, two blocks
            // short of it, matching the layout of chest "a".
            server.run("block 10 66 16 CHEST", "Ann tp 10 65 14", "Ann /chest create b 1");
            assertTrue(holo(server, "Ann", "atlas.chest.world.title {name=Клад} at 10 65 16"));
            // remove without a name removes the targeted chest, which is "b", and its hologram
            // disappears.
            server.run("Ann /chest remove");
            assertFalse(holo(server, "Ann", "atlas.chest.world.title {name=Клад} at 10 65 16"));
        }
        // The restart keeps the folder, so chest "a" is loaded from what the first server saved.
        try (TestServer server = TestServer.restart(TestServer.FOLDER)) {
            // The permission is granted again and the chest block is placed at 10 66 12 before Ann
            // looks at it.
            server.run("join Ann", "wait 20", "perm Ann drasavel.atlas.command.chest", "block 10 66 12 CHEST", "Ann tp 10 65 10");
            assertTrue(holo(server, "Ann", title));
            assertEquals("[Ann] chat: chest.chat.info {name=a, type=Клад}", server.receivedWhile("Ann", "Ann /chest info"));
            server.run("Ann /chest remove a");
            assertFalse(holo(server, "Ann", title));
            // Removing "a" by name also drops its "a:" entry from the saved chests file.
            assertFalse(Files.readString(new File(server.folder, "plugins/Atlas/StealingChestsService.yml").toPath()).contains("a:"));

            // Inventory slot 0 gets a plain rod and slot 1 the special one. Holding slot 0 tests
            // the plain rod first.
            server.run("Ann give FISHING_ROD 1", "Ann give FISHING_ROD 1 special", "Ann hold 0");
            // Fishing with the plain rod sends Ann nothing and gives no reward items.
            assertEquals("", server.receivedWhile("Ann", "Ann fish"));
            assertFalse(server.player("Ann").getInventory().contains(Material.GOLD_INGOT));
            // Switching to slot 1 and fishing grants the "box" reward and names its content key in
            // chat.
            assertEquals("[Ann] chat: atlas.fishing_rod.reward {reward=fish.box}", server.receivedWhile("Ann", "Ann hold 1", "Ann fish"));
            // The reward's items from fish.box (gold ingots and cod) land in Ann's inventory.
            assertTrue(server.player("Ann").getInventory().contains(Material.GOLD_INGOT));
            assertTrue(server.player("Ann").getInventory().contains(Material.COD));
        }
    }
}
