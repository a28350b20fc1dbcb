/*
 * Keeps a sign-anchored spawner topped up with mobs. Each external update call returns false once
 * the sign block is gone, so the caller can drop the spawner. Otherwise, after every delay period,
 * it spawns mobs around the sign or inside a region until maxMobsCount are alive. The caller sets
 * the loaded state and removes entities through setLoaded and handleEntityDeath.
 */
package net.drasavel.atlas.service.npc.mobs;

import java.util.LinkedList;

import net.drasavel.atlas.util.AtlasUtils;
import net.drasavel.bukkit.api.region.DefaultRegion;
import net.drasavel.bukkit.util.MaterialUtils;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class OldMobSpawner {

    private final Location location;
    private final MobType mobType;
    private final int relativeY;

    private final int maxRange;
    private final DefaultRegion region;

    private final int maxMobsCount;
    private long updateDelay;

    private final LinkedList<Entity> entities;
    /**
     * Mobs owed to the next spawn pass. It starts at the type's default count so a new spawner
     * fills at once, and it is reset to 0 after each pass.
     */
    private int needEntities;
    /**
     * Starts at 0, so the first update always counts as due.
     */
    private long lastUpdateTime;
    private boolean loaded = true;

    public OldMobSpawner(Location location, MobType mobType, int relativeY, int maxRange, DefaultRegion region, int maxMobsCount, long updateDelay) {
        this.location = location;
        this.mobType = mobType;
        this.relativeY = relativeY;
        this.maxRange = maxRange;
        this.region = region;
        this.maxMobsCount = maxMobsCount;
        this.updateDelay = updateDelay;
        needEntities = mobType.getDefaultMobCount();
        // A nonzero respawn time for the type overrides the delay written on the sign.
        if (mobType.getDefaultRespawnTime() != 0) {
            this.updateDelay = mobType.getDefaultRespawnTime();
        }
        this.entities = new LinkedList<>();
    }

    /**
     * Removes the mobs from the world; the entities list itself is not cleared here.
     */
    public void unload() {
        for (Entity entity : entities) {
            entity.remove();
        }
    }

    public void handleEntityDeath(Entity entity) {
        entities.remove(entity);
    }

    public LinkedList<Entity> getEntities() {
        return entities;
    }

    public boolean update() {
        // An unloaded spawner reports true, so the caller keeps it but nothing is spawned.
        if (!loaded)
            return true;
        if (location.getBlock().getType() != MaterialUtils.getMaterial("SIGN_POST") && location.getBlock().getType() != MaterialUtils.getMaterial("WALL_SIGN"))
            return false;
        if (entities.size() < maxMobsCount) {
            // updateDelay is in seconds. For example, with a delay of 30 and a last update at t
            // ms, one more mob is owed once the time reaches t + 30000.
            if (lastUpdateTime + updateDelay * 1000 <= System.currentTimeMillis()) {
                lastUpdateTime = System.currentTimeMillis();
                needEntities++;
            }
            if (needEntities > 0) {
                // Spawns at most the free slots. For example, 3 owed mobs with a max of 5 and 4
                // alive spawns 1, and the rest owed is discarded by the reset below.
                for (int i = 0, count = Math.min(needEntities, maxMobsCount - entities.size()); i < count; i++) {
                    // The base point is the block centre shifted by relativeY. A radius takes
                    // precedence over a region, and a null random result falls back to this point.
                    Location spawnLocation = location.clone().add(0.5, relativeY, 0.5);
                    // TODO: Can I specify maxRange for a circle spawner? No. Need to improve Y handling
                    if (maxRange != 0) {
                        Location rndLocation = AtlasUtils.getRandomSpawnLocation(spawnLocation, maxRange, maxRange);
                        if (rndLocation != null) {
                            spawnLocation = rndLocation;
                        }
                    } else if (region != null) {
                        Location min = region.getPoints().get(0);
                        Location max = region.getPoints().get(1);
                        // Region points 0 and 1 serve as the corners, and the size passed is their
                        // block difference on each axis.
                        Location rndLocation = AtlasUtils.getRandomSpawnLocation(min, max.getBlockX() - min.getBlockX(), max.getBlockY() - min.getBlockY(), max.getBlockZ() - min.getBlockZ());
                        if (rndLocation != null) {
                            spawnLocation = rndLocation;
                        }
                    }
                    entities.add(mobType.createEntity(spawnLocation));
                }
                needEntities = 0;
            }
        } else {
            // While the spawner is full the timer keeps restarting, so the delay is counted from
            // when a slot frees.
            lastUpdateTime = System.currentTimeMillis();
        }
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public Location getLocation() {
        return location;
    }

    public MobType getMobType() {
        return mobType;
    }
}
