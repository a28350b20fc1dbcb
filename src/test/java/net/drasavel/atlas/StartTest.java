/*
 * Starts a fresh server, checks that the plug-in is enabled and that Alice's session gets
 * view.tradeChat set to true once she joins, then restarts on the same folder and database.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.bukkit.api.player.Session;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void bothPluginsStartAndTheTradeChatSettingLoadsOnJoin() throws Exception {
        try (TestServer server = TestServer.fresh()) {
            assertTrue(AtlasPlugin.getInstance().isEnabled());
            server.run("join Alice");
            Session alice = server.session("Alice");
            assertTrue(server.await(() -> alice.hasMetadata("view.tradeChat")));
            assertEquals(Boolean.TRUE, alice.getMetadata("view.tradeChat"));
            server.run("quit Alice");
            assertTrue(server.await(() -> Session.getSession(alice.getId()) == null));
        }
        try (TestServer again = TestServer.restart(TestServer.FOLDER)) {
            again.run("join Alice");
            // fresh() emptied the database and Alice joined once in each run, so a count of 1
            // means the second join added no row.
            assertEquals(1, again.count("SELECT COUNT(*) FROM `players`"));
        }
    }
}
