/*
 * Holds one wave's settings: its entity entries, spawn points, chest positions with a template
 * block, prizes, commands and start location. spawnEntities spawns each entry at a random spawn
 * point. It adds the new entities to the wave's entity list, and DungeonService removes them from
 * that list as they die. spawnChests turns a random subset of the chest positions into copies of
 * the template block. removeChests clears every configured chest position.
 */
package net.drasavel.atlas.service.dungeon;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

class Wave {

    private static final Logger log = Logger.getLogger(Wave.class.getName());

    private final DungeonService dungeonService;

    private int number;

    private final List<EntityData> entityData =
            new LinkedList<>();
    /**
     * Holds every entity this wave has spawned so far. DungeonService removes each one from this
     * list when it dies.
     */
    private final List<Entity> entity =
            new LinkedList<>();

    private final List<ItemStack> prize;
    private final List<String> command;
    private final List<Location> spawns;
    private final List<Location> chests;
    private final Block chestExample;
    private final Location startLocation;

    /**
     * All keys are read from under the given path. An entity line that cannot be parsed is logged
     * and skipped, so the wave simply has fewer entries. The "chests-example" location must be
     * present, because its block is read here.
     */
    Wave(BukkitConfig config, String path) {
        dungeonService = DungeonService.getInstance();

        this.prize = config.getItemStackList(path + "prizes");
        this.command = config.getStringList(path + "command");
        this.spawns = config.getLocationList(path + "spawns");
        this.chests = config.getLocationList(path + "chests");
        this.chestExample = config.getLocation(path + "chests-example").getBlock();
        this.startLocation = config.getLocation(path + "start-location");


        for (String key : config.getStringList(path + "entity")) {
            try {
                entityData.add(new EntityData(key));
            } catch (Exception e) {
                log.severe("Ошибка при загрузке ентити '" + key + "'.");
            }
        }
    }

    public List<Entity> spawnEntities() {
        List<Entity> entities = new LinkedList<>();
        for (EntityData entityData : entityData) {
            // Each entry draws one spawn point for its whole amount. The spawns list must not be
            // empty.
            List<Entity> spawned = entityData.spawn(spawns.get(RandomUtils.nextInt(spawns.size())));
            entities.addAll(spawned);
            entity.addAll(spawned);
        }
        return entities;
    }

    public List<Location> spawnChests() {
        // Picks between 10% and 90% of the chest positions, truncated. For example, 10 positions
        // give randInt(1, 9), and 5 positions give randInt(0, 4).
        int count = RandomUtils.randInt((int) (chests.size() * 0.1), (int) (chests.size() * 0.9));
        List<Location> locations = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            Location location = RandomUtils.getRandomObject(chests);
            // Draws again until it gets a position not yet used, so the chosen positions are all
            // different.
            while (locations.contains(location)) {
                location = RandomUtils.getRandomObject(chests);
            }
            location.getBlock().setType(chestExample.getType());
            // Copies the block data after the type, so properties such as facing match the
            // template block.
            location.getBlock().setBlockData(chestExample.getBlockData());
            locations.add(location);
        }
        return locations;
    }

    /**
     * Clears every configured chest position, not only the ones spawnChests chose.
     */
    public void removeChests() {
        for (Location location : chests) {
            location.getBlock().setType(Material.AIR);
        }
    }

    public List<String> getCommands() {
        return command;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public List<EntityData> getEntityData() {
        return entityData;
    }

    public List<Entity> getEntity() {
        return entity;
    }

    public List<ItemStack> getPrize() {
        return prize;
    }

    public Location getStartLocation() {
        return startLocation;
    }
}
