/*
 * Runs one combat scenario on its own fresh server: hits tag both players and show a boss bar
 * countdown, a permission shortens it, metadata exempts a player, and a new hit restarts it.
 * Quitting while tagged leaves a hologram at the quit spot; rejoining in time removes it,
 * otherwise the items drop there and a clear-inventory command is queued in `commands_que`. `bar`
 * and `holos` read the boss bar and the holograms from what a player is shown.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.drasavel.core.api.SQL;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** PvP tag (boss bar, bonus by permission, restart, exemption, end) and the combat log (hologram, penalty, quick return). */
class PvpTest {

    /**
     * Returns the first shown value under a "bossbar " key, or null when the player has no bar.
     */
    private static String bar(TestServer server, String name) {
        return server.player(name).getShown().entrySet().stream().filter(e -> e.getKey().startsWith("bossbar ")).map(e -> e.getValue()).findFirst().orElse(null);
    }

    /** The holograms the player sees. */
    private static List<String> holos(Player player) {
        return player.getShown().entrySet().stream().filter(e -> e.getKey().startsWith("holo ")).map(e -> e.getValue()).toList();
    }

    @Test
    void hitsTagBothSidesAndQuittingWhileTaggedIsPunishedUnlessBackInTime() throws Exception {
        try (TestServer server = TestServer.fresh()) {
            server.run("join Alice", "join Bob", "join Carl", "join Dan", "wait 20",
                    "perm Alice drasavel.cooldown.quicker.legendplus");
            // Carl's "pvp-timeout" metadata keeps him from being tagged: he gets no bar.
            server.session("Carl").setMetadata("pvp-timeout", true);
            server.run("Alice attack Bob 1", "Alice attack Carl 1", "wait 2");
            // Alice's legendplus permission gives her a 10-second tag against Bob's 30.
            assertEquals("cooldown_timer {time=10} (RED SOLID, 100%)", bar(server, "Alice"));
            assertEquals("cooldown_timer {time=30} (RED SOLID, 100%)", bar(server, "Bob"));
            assertNull(bar(server, "Carl"));

            server.run("wait 45");
            assertTrue(bar(server, "Alice").contains("{time=8}"));
            server.run("Dan attack Alice 1");
            // Dan's hit restarts Alice's tag from 10.
            assertTrue(server.await(() -> bar(server, "Alice").contains("{time=10}")));

            int dan = server.session("Dan").getId();
            // Dan and Bob quit while tagged: Dan carries 3 diamonds, and each leaves a name
            // hologram at his quit spot, Dan's with a countdown of 30.
            server.run("Dan give DIAMOND 3", "Dan tp 5 65 5", "Bob tp 9 65 9", "quit Dan", "quit Bob");
            Player alice = server.player("Alice");
            assertTrue(holos(alice).contains("cooldown_timer.name {name=Dan} at 5 65 5"));
            assertTrue(holos(alice).contains("30 at 5 65 5"));
            assertTrue(holos(alice).contains("cooldown_timer.name {name=Bob} at 9 65 9"));

            // Bob rejoins in time: his hologram goes, and he is tagged again at 30.
            server.run("wait 20", "join Bob", "wait 2");
            assertTrue(holos(alice).contains("29 at 5 65 5"));
            assertTrue(holos(alice).stream().noneMatch(text -> text.endsWith("at 9 65 9")));
            assertEquals("cooldown_timer {time=30} (RED SOLID, 100%)", bar(server, "Bob"));

            server.run("wait 200");
            assertNull(bar(server, "Alice"));
            server.run("wait 380");
            // After the long wait Dan's diamonds lie at x 5, while nothing drops at x 9, since Bob
            // came back.
            assertTrue(server.await(() -> alice.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.DIAMOND && i.getLocation().getBlockX() == 5)));
            assertTrue(alice.getWorld().getEntities().stream().noneMatch(e -> e instanceof Item && e.getLocation().getBlockX() == 9));
            assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM `commands_que`") > 0));
            // The queued row holds Dan's id, the clear-inventory command, type 0 and server name
            // atlas.
            assertEquals("[" + dan + ", /clearinventory Dan, 0, atlas]", List.of(SQL.getJooq().fetchOne("SELECT `player_id`, `command`, `type`, `server_name` FROM `commands_que`").intoArray()).toString());
            assertTrue(holos(alice).stream().noneMatch(text -> text.endsWith("at 5 65 5")));
            // Exactly one queued command: only Dan is punished.
            assertEquals(1, server.count("SELECT COUNT(*) FROM `commands_que`"));
        }
    }
}
