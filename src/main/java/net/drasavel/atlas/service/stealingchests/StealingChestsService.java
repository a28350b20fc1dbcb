/*
 * Keeps the chest types and the registered stealing chests in memory, and offers lookup, add and
 * remove to the chest command. Types come from a per-server SQL table, created at startup if
 * absent. Chests come from the service config under chests.<name>, each with a type-id and a
 * location. Startup creates the table, sets the static instance, then loads types before chests,
 * since each chest needs its type. A config reload unregisters every hologram, empties both maps
 * and loads everything again.
 */
package net.drasavel.atlas.service.stealingchests;

import java.util.HashMap;
import java.util.Optional;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.Location;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.springframework.stereotype.Service;

@Service
public class StealingChestsService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(StealingChestsService.class.getName());

    private static StealingChestsService instance;
    /**
     * Keyed by chest name, which equals each value's getNameChest.
     */
    private HashMap<String, ChestStealing> chests;
    private HashMap<Integer, ChestType> chestTypes;

    /**
     * The table name is prefixed with the current server's name and backtick-quoted, so each
     * server keeps its own type table; for a server named lobby it is `lobby_chest_types`.
     */
    private final String CHEST_TYPES_TABLE = "`" + ServerUtils.CURRENT_SERVER_NAME + "_chest_types`";

    @PostConstruct
    public void onInit() {
        SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                "\t`id` INT(11) NOT NULL AUTO_INCREMENT,\n" +
                "\t`name` VARCHAR(500) NOT NULL COLLATE 'koi8r_general_ci',\n" +
                "\t`aggression_radius` INT(10) NOT NULL,\n" +
                "\t`prize` VARCHAR(500) NOT NULL COLLATE 'koi8r_general_ci',\n" +
                "\tPRIMARY KEY (`id`)\n" +
                ")\n" +
                "COLLATE='koi8r_general_ci'\n" +
                "ENGINE=InnoDB\n" +
                ";\n").replace("{table}", CHEST_TYPES_TABLE));
        // onEnable must run here, because onDisable and every lookup assume both maps exist.
        instance = this;
        onEnable();
    }

    @Override
    public void afterConfigReload() {
        // Order matters: disabling first unregisters the old holograms before the new chests
        // register fresh ones.
        onDisable();
        onEnable();
    }

    private void onEnable() {
        // Types load first, because loadChests looks up each chest's type in chestTypes.
        loadChestType();
        loadChests();
    }

    @PreDestroy
    private void onDisable() {
        // Holograms are unregistered before the maps are cleared, since cleared chests could no
        // longer be reached.
        if (!chests.isEmpty()) {
            chests.values().forEach(ChestStealing::unregisterHolo);
        }
        chestTypes.clear();
        chests.clear();
    }

    private void loadChestType() {
        chestTypes = new HashMap<>();
        // Every row becomes a ChestType keyed by its id column, in a freshly created map.
        SQL.getJooq().fetch("SELECT * FROM " + CHEST_TYPES_TABLE)
                .forEach(record -> {
                    int typeId = record.get("id", int.class);
                    String name = record.get("name", String.class);
                    int aggressionRadius = record.get("aggression_radius", int.class);
                    String prize = record.get("prize", String.class);

                    chestTypes.put(typeId, new ChestType(typeId, name, aggressionRadius, prize));
                });
    }

    private void loadChests() {
        chests = new HashMap<>();
        // Each key under chests is a chest name, read as, for example, chests.vault.type-id and
        // chests.vault.location.
        for (String name : getConfig().getKeys("chests")) {
            try {
                int typeId = getConfig().getInt("chests." + name + ".type-id");
                Location loc = getConfig().getLocation("chests." + name + ".location");
                // An unknown type-id makes getChestType return null and the ChestStealing
                // constructor throw. That chest is logged and skipped, while the rest still load.
                chests.put(name, new ChestStealing(name, getChestType(typeId), loc));
            } catch (Exception e) {
                log.severe("Ошибка при загрузке сундука '" + name + "'.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null and logs a warning when no type has this id.
     */
    public ChestType getChestType(int typeId) {
        if (hasChestType(typeId)) {
            return chestTypes.get(typeId);
        }
        log.warning("Вид суднуков c id: '" + typeId + "' не найден.");
        return null;
    }

    public boolean hasChestType(int typeId) {
        return chestTypes.containsKey(typeId);
    }

    public ChestStealing getChest(Location location) {
        // A linear search over all chests using Location.equals. It returns null when none
        // matches.
        Optional<ChestStealing> optionalChest = chests.values().stream().filter(chest -> chest.getLocation().equals(location)).findFirst();
        return optionalChest.orElse(null);
    }

    public ChestStealing getChest(String nameChest) {
        if (chests.containsKey(nameChest)) {
            return chests.get(nameChest);
        }
        log.warning("Сундук c именем '" + nameChest + "' не найден.");
        return null;
    }

    public boolean hasChest(Location location) {
        return chests.values().stream().anyMatch(chest -> chest.getLocation().equals(location));
    }

    public boolean hasChest(String nameChest) {
        return chests.values().stream().anyMatch(chest -> chest.getNameChest().equals(nameChest));
    }

    /**
     * The hologram is unregistered before the map entry is removed. Then the config path is set to
     * null and saved, which deletes the chest's section. An unknown name removes nothing from the
     * map.
     */
    public void removeChest(String nameChest) {
        chests.values().stream().filter(chest -> chest.getNameChest().equals(nameChest))
                .forEach(ChestStealing::unregisterHolo);
        chests.remove(nameChest);
        getConfig().setAndSave("chests." + nameChest, null);
    }

    public void removeChest(Location chestLoc) {
        // Precondition: a chest is registered at chestLoc. The chest command checks hasChest
        // before calling.
        removeChest(getChest(chestLoc).getNameChest());
    }

    /**
     * An existing name is replaced in the map and in config, and the replaced chest's hologram is
     * unregistered. Both values are set, then saved once.
     */
    public void addChest(ChestStealing chest) {
        ChestStealing replaced = chests.put(chest.getNameChest(), chest);
        if (replaced != null) {
            replaced.unregisterHolo();
        }
        BukkitConfig config = getConfig();
        // Only the type id and the location are stored; the opened flag is not saved to the
        // config.
        config.set("chests." + chest.getNameChest() + ".type-id", chest.getChestType().getTypeId());
        config.set("chests." + chest.getNameChest() + ".location", chest.getLocation());
        config.save();
    }

    public void on(PlayerInteractEvent event) {

    }

    /**
     * Null until onInit has run.
     */
    public static StealingChestsService getInstance() {
        return instance;
    }

    /**
     * Returns the live map, not a copy, so changes made through it skip the config and hologram
     * handling.
     */
    public HashMap<String, ChestStealing> getChests() {
        return chests;
    }

    public HashMap<Integer, ChestType> getChestTypes() {
        return chestTypes;
    }
}
