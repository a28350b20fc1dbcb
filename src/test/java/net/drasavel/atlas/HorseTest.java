/*
 * Ordered tests share one fresh server, so players, their coins and their horses carry from one
 * test to the next; Cat, for one, is given a horse in test 3 and uses the menu in test 4. Test 1
 * replaces the written horse templates with a two-horse catalogue, "bay" and "black", which every
 * later test relies on. The helpers open the shop and give horses through the services on the
 * server's main thread. Other helpers read owned horse names and coin balances back so the tests
 * can check them. Later tests check the summoned horse's attributes, the removal flag stored as
 * entity metadata, and the rows saved in atlas_players_horses when a player quits.
 */
package net.drasavel.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.horse.AtlasHorseService;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.core.api.SQL;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Horse;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Horses: the catalogue, the shop, Konuh's gift, /horses (summon, remove), the removal timer flag, saved ownership. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HorseTest {

    /**
     * Created once in start and closed in stop, so every ordered test sees the state the previous
     * tests left.
     */
    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.fresh();
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Sets a balance by REPLACE, so it overwrites an existing row for the same player and coin
     * name rather than adding to it.
     */
    static void coins(TestServer server, String name, String coins, int amount) {
        SQL.getJooq().execute("REPLACE INTO `coins` VALUES (?,?,?)", server.session(name).getId(), coins, amount);
    }

    /**
     * Reads the player's amount of one coin with the server's integer query helper.
     */
    static int coins(TestServer server, String name, String coins) {
        return server.count("SELECT `amount` FROM `coins` WHERE `player_id`=? AND `name`=?", server.session(name).getId(), coins);
    }

    /** Konuh opens the shop this way. */
    private static void shop(String name) {
        // Opens the same GUI key the shop uses, run on the main server thread.
        server.server.onMain(() -> DefaultGuiService.getInstance().openGui(server.session(name), "atlas.default_horses"));
    }

    private static void gift(String name, int id) {
        // Gives the catalogue horse with this id. Id 1 turns out as "bay" in test 3, and id 2 as
        // "black" in the saved row checked in test 6.
        server.server.onMain(() -> AtlasHorseService.getInstance().giveHorse(server.session(name), id));
    }

    private static List<String> owned(String name) {
        // A snapshot of the owned horse keys, which are the catalogue names, so later actions
        // cannot change a list already taken.
        return List.copyOf(AtlasPlayer.getAtlasPlayer(server.session(name)).getAtlasHorses().keySet());
    }

    @Test
    @Order(1)
    void catalogueComesFromTheConfigWithTemplatesWrittenWhenMissing() throws Exception {
        File file = new File(server.folder, "plugins/Atlas/AtlasHorseService.yml");
        // On a fresh server the service writes its template catalogue, which includes a "horse2"
        // entry.
        assertTrue(Files.readString(file.toPath()).contains("horse2:"));
        server.run("join Ann");
        shop("Ann");
        // Slot 2 shows the third template.
        assertEquals("atlas.default_horse.item {name=лошадь_2, lore=описание_лошади, strong=1.0, health=1, speed=10.0, price_gold=100, price_coins=1000}", server.slot("Ann", 2));

        // Rewrites the catalogue with two horses. After reload the shop has slots 0 and 1 only, in
        // file order.
        Files.writeString(file.toPath(), "horses:\n"
                + "  bay: {name: bay, lore: bay.lore, health: 20, strong: 700, speed: 300, price_coins: 150, price_gold: 7}\n"
                + "  black: {name: black, lore: black.lore, health: 10, strong: 500, speed: 250, price_coins: 90, price_gold: 3}\n");
        server.run("reload");
        shop("Ann");
        // The shop scales the raw values by a factor of 100: strong 700 shows as 7.0 and speed 300
        // as 30.0. Health 20 and both prices pass through unchanged.
        assertEquals("atlas.default_horse.item {name=bay, lore=bay.lore, strong=7.0, health=20, speed=30.0, price_gold=7, price_coins=150}", server.slot("Ann", 0));
        assertTrue(server.slot("Ann", 1).contains("name=black"));
        assertNull(server.slot("Ann", 2));
    }

    @Test
    @Order(2)
    void shopBuysWithCoinsOnLeftAndGoldOnRightAfterConfirmation() {
        server.run("join Ben");
        // Ben starts with 200 atlas coins and 5 gold.
        coins(server, "Ben", "atlas", 200);
        coins(server, "Ben", "gold", 5);
        shop("Ben");
        // A left click on bay asks to confirm its coin price of 150 in the atlas currency.
        assertTrue(server.receivedWhile("Ben", "Ben click 0").contains("opens \"coins.confirm {name=atlas.horse.book.name, price=150, coins=atlas}\""));
        // Slot 15 of the confirmation leaves without buying, so Ben owns nothing.
        server.run("Ben click 15");
        assertEquals(List.of(), owned("Ben"));
        shop("Ben");
        // Slot 11 confirms. The balance goes 200 - 150 = 50.
        assertTrue(server.receivedWhile("Ben", "Ben click 0", "Ben click 11").contains("chat: atlas.horse.give.apply"));
        assertEquals(50, coins(server, "Ben", "atlas"));
        shop("Ben");
        // A horse already owned is refused at once, without a confirmation.
        assertTrue(server.receivedWhile("Ben", "Ben click 0").contains("chat: atlas.horse.buy.cancel"));
        // 50 coins are short of black's 90: nothing is given.
        shop("Ben");
        // With 50 coins, Ben confirms black at 90 and the coin check refuses it.
        assertTrue(server.receivedWhile("Ben", "Ben click 1", "Ben click 11").contains("coins.not_enough {price=90, coins=atlas}"));
        assertEquals(List.of("bay"), owned("Ben"));
        shop("Ben");
        // A right click prices black in gold instead, at 3. Confirming takes 5 - 3 = 2 gold and
        // leaves the 50 atlas coins as they were.
        assertTrue(server.receivedWhile("Ben", "Ben click 1 right").contains("price=3, coins=gold"));
        server.run("Ben click 11");
        assertEquals(2, coins(server, "Ben", "gold"));
        assertEquals(50, coins(server, "Ben", "atlas"));
        assertTrue(owned("Ben").contains("black"));
    }

    @Test
    @Order(3)
    void konuhsGiftAddsHorseOneOnce() {
        server.run("join Cat");
        // The first gift of horse 1 is applied and the second is refused, so Cat owns bay once.
        gift("Cat", 1);
        assertTrue(server.receivedText("Cat").contains("chat: atlas.horse.give.apply"));
        gift("Cat", 1);
        assertTrue(server.receivedText("Cat").contains("chat: atlas.horse.give.cancel"));
        assertEquals(List.of("bay"), owned("Cat"));
    }

    @Test
    @Order(4)
    void horsesMenuSummonsOneMountedHorseAndRemovesAfterConfirmation() {
        // /horses lists the owned horses. Here strong and speed are shown as integers (7, 30),
        // unlike the shop's 7.0 and 30.0.
        assertTrue(server.receivedWhile("Cat", "Cat /horses").contains("opens \"atlas.horses\""));
        assertEquals("atlas.Atlashorse.item {name=bay, lore=bay.lore, strong=7, health=20, speed=30}", server.slot("Cat", 0));
        // A left click on an owned horse summons it and seats Cat on it.
        assertTrue(server.receivedWhile("Cat", "Cat click 0").contains("chat: atlas.horse.chat.спавн {name=bay}"));
        Horse horse = AtlasHorseService.getInstance().getHorsesActive().get("Cat");
        assertEquals(horse, server.player("Cat").getVehicle());
        assertEquals("bay Cat", horse.getCustomName());
        assertEquals(Material.SADDLE, horse.getInventory().getItem(0).getType());
        // Raw catalogue values map to attributes: speed 300 becomes movement speed 0.3, strong 700
        // becomes jump strength 0.7, and health 20 becomes max health 20.
        assertEquals(0.3, horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertEquals(20, horse.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(0.7, horse.getAttribute(Attribute.HORSE_JUMP_STRENGTH).getBaseValue(), 1e-9);

        // While a horse is active, a second summon is refused and the world keeps exactly one
        // horse.
        assertTrue(server.receivedWhile("Cat", "Cat click 0").contains("chat: atlas.horse.chat.уже_призван_конь"));
        assertEquals(1, server.player("Cat").getWorld().getEntities().stream().filter(entity -> entity instanceof Horse).count());
        // A right click asks for confirmation. Slot 11 then kills the summoned horse and removes
        // it from Cat's owned list.
        assertTrue(server.receivedWhile("Cat", "Cat click 0 right").contains("opens \"atlas.horse.book.remove.подтверждение {name=bay}\""));
        assertTrue(server.receivedWhile("Cat", "Cat click 11").contains("chat: atlas.horse.chat.remove"));
        assertTrue(horse.isDead());
        assertEquals(List.of(), owned("Cat"));
    }

    @Test
    @Order(5)
    void leavingTheHorseOrTheServerFlagsItForRemovalAndMountingAgainClearsTheFlag() {
        server.run("join Dan");
        gift("Dan", 2);
        // The short wait gives the summon time to finish before the active-horse map is read.
        server.run("Dan /horses", "Dan click 0", "wait 2");
        Horse horse = AtlasHorseService.getInstance().getHorsesActive().get("Dan");
        // The service's DELETE_HORSES metadata key holds "false" while the horse is ridden and
        // "true" once its rider leaves.
        String flag = AtlasHorseService.getInstance().DELETE_HORSES;
        assertEquals("false", horse.getMetadata(flag).get(0).asString());
        server.run("Dan dismount");
        assertEquals("true", horse.getMetadata(flag).get(0).asString());
        // Using the horse mounts Dan again and clears the flag back to "false".
        server.run("Dan useentity " + horse.getEntityId());
        assertEquals(horse, server.player("Dan").getVehicle());
        assertEquals("false", horse.getMetadata(flag).get(0).asString());
        // Quitting flags the horse for removal but does not kill it at once.
        server.run("quit Dan");
        assertEquals("true", horse.getMetadata(flag).get(0).asString());
        assertFalse(horse.isDead());
    }

    @Test
    @Order(6)
    void ownedHorsesAreSavedOnQuitAndLoadedOnJoin() {
        server.run("join Eve");
        int eve = server.session("Eve").getId();
        gift("Eve", 1);
        gift("Eve", 2);
        server.run("quit Eve");
        // The rows are written some time after the quit, so the count is awaited until both horses
        // are saved.
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM `atlas_players_horses` WHERE `player_id`=?", eve) == 2));
        // The saved row holds the raw catalogue values (strong 500, speed 250), not the shop's
        // scaled ones.
        assertEquals(1, server.count("SELECT COUNT(*) FROM `atlas_players_horses` WHERE `player_id`=? AND `horse_id`=2 AND `name`='black' AND `lore`='black.lore' "
                + "AND `health`=10 AND `strong`=500 AND `speed`=250", eve));
        server.run("join Eve", "Eve /horses");
        // On rejoin both horses load back, filling menu slots 0 and 1 and leaving slot 2 empty.
        assertTrue(server.slot("Eve", 1) != null && server.slot("Eve", 2) == null);
        // Removing the horse in slot 0 and quitting again brings Eve's saved rows down to one.
        server.run("Eve click 0 right", "Eve click 11", "quit Eve");
        assertTrue(server.await(() -> server.count("SELECT COUNT(*) FROM `atlas_players_horses` WHERE `player_id`=?", eve) == 1));
    }
}
