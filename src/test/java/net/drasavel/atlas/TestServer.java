package net.drasavel.atlas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.SQL;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Starts the stand-in server in-process with both plug-ins, as the start does, on a fresh working
 * folder and a fresh database, and drives it with the console's lines.
 */
public final class TestServer implements AutoCloseable {

    private static final String DATABASE = System.getProperty("atlas.test.db", "atlas_test");
    public static final File FOLDER = new File(System.getProperty("atlas.test.dir", "target/test-run"));

    public final CraftServer server;
    public final File folder;

    private TestServer(CraftServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** A server on an emptied database and an emptied working folder. */
    public static TestServer fresh() throws Exception {
        try (var connection = java.sql.DriverManager.getConnection("jdbc:mariadb://localhost:3306/?user=atlas&password=atlas")) {
            connection.createStatement().execute("DROP DATABASE IF EXISTS " + DATABASE);
            connection.createStatement().execute("CREATE DATABASE " + DATABASE);
        }
        File folder = FOLDER;
        if (folder.exists()) {
            try (var walk = Files.walk(folder.toPath())) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        return restart(folder);
    }

    /** A server on the working folder and database a previous one left. */
    public static TestServer restart(File folder) throws Exception {
        File settings = new File(folder, "plugins/LibsPlugin/config.yml");
        settings.getParentFile().mkdirs();
        Files.writeString(settings.toPath(), "database:\n  url: jdbc:mariadb://localhost:3306/" + DATABASE + "\n  user: atlas\n  password: atlas\nserver-name: atlas\n");
        return new TestServer(CraftServer.start(folder), folder);
    }

    /** Runs console lines, one after another. */
    public TestServer run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        return this;
    }

    public Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    public Session session(String name) {
        return Session.getSession(player(name));
    }

    /** What reached the player's client, one line each. */
    public List<String> received(String name) {
        return player(name).getReceived();
    }

    public String receivedText(String name) {
        return received(name).stream().collect(Collectors.joining("\n"));
    }

    /** What reached the player's client while the lines ran, all in one turn of the main thread (no tick between them). */
    public String receivedWhile(String name, String... lines) {
        String[] got = {null};
        server.onMain(() -> {
            int mark = received(name).size();
            run(lines);
            List<String> received = List.copyOf(received(name));
            got[0] = String.join("\n", received.subList(mark, received.size()));
        });
        return got[0];
    }

    /** The name of the item in a slot of the menu the player has open, or null. */
    public String slot(String name, int slot) {
        org.bukkit.inventory.ItemStack item = player(name).getOpenInventory().getTopInventory().getItem(slot);
        return item == null ? null : item.getItemMeta().getDisplayName();
    }

    /** Waits up to five seconds of ticks for the condition. */
    public boolean await(BooleanSupplier condition) {
        return await(100, condition);
    }

    public boolean await(int ticks, BooleanSupplier condition) {
        for (int i = 0; i < ticks && !condition.getAsBoolean(); i++) {
            server.waitTicks(1);
        }
        return condition.getAsBoolean();
    }

    /** Calls the event on the main thread, as the server does, and hands it back. */
    public <T extends Event> T call(T event) {
        server.onMain(() -> Bukkit.getPluginManager().callEvent(event));
        return event;
    }

    /** Writes a file of the working folder, making its folders. */
    public static void write(String path, String text) throws Exception {
        File file = new File(FOLDER, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    public int count(String sql, Object... values) {
        return SQL.getJooq().fetchOne(sql, values).get(0, Integer.class);
    }

    @Override
    public void close() {
        server.stop();
    }
}
