/*
 * Periodic mob spawner that keeps up to a set number of mobs of one type around a center location.
 * Each tryUpdateSpawner call runs a series of gates: active flag, loaded chunk, delay since the
 * last spawn, and live count. If all pass, it spawns one entity at a random nearby spot or at the
 * block center. Spawned entities are tracked by id, so the caller must call removeEntity when a
 * mob goes away or the count stays full.
 */
package net.drasavel.atlas.service.npc.mobs;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.drasavel.atlas.util.AtlasUtils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * Lombok generates accessors for every field except lastUpdateTime. The final fields name and
 * entities get getters only.
 */
@Setter
@Getter
@ToString
public class MobSpawner {

    private final String name;
    private Location center;
    private MobType mobType;
    private int maxSpawnRange;
    private int maxMobCount;
    private int updateDelaySeconds;
    private boolean active = true;
    private boolean debug;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @ToString.Exclude
    private long lastUpdateTime;
    /**
     * Keyed by Bukkit entity id. Its size is what maxMobCount is compared against.
     */
    @ToString.Exclude
    private final Int2ObjectMap<Entity> entities = new Int2ObjectOpenHashMap<>();

    public MobSpawner(String name, Location center, MobType mobType, int maxSpawnRange, int maxMobCount, int updateDelaySeconds) {
        this.name = name;
        this.center = center;
        this.mobType = mobType;
        this.maxSpawnRange = maxSpawnRange;
        this.maxMobCount = maxMobCount;
        // A nonzero default respawn time on the mob type overrides the argument. With GUARD (15),
        // a passed value of 60 still gives a 15-second delay.
        this.updateDelaySeconds = mobType.getDefaultRespawnTime() != 0 ? mobType.getDefaultRespawnTime() : updateDelaySeconds;
    }

    public void removeEntity(Entity entity) {
        if (entity == null) return;

        // Ids that are not tracked are ignored, so removing an entity from another spawner does
        // nothing.
        if (entities.containsKey(entity.getEntityId()))
            entities.remove(entity.getEntityId());
    }

    public void clear() {
        // Each tracked entity is removed from the world before the map is emptied, so no spawned
        // mob is left untracked.
        entities.values().forEach(Entity::remove);
        entities.clear();
    }

    public SpawnerUpdateResult tryUpdateSpawner() {
        if (!isActive())
            return SpawnerUpdateResult.INACTIVE;
        try {

            World world = center.getWorld();
            // Shifting the block coordinates by 4 gives chunk coordinates. For example, block x 37
            // lies in chunk 2 and block x -1 in chunk -1. Only the center's chunk is checked, not
            // the chunk of the random spawn spot.
            if (!world.isChunkLoaded(center.getBlockX() >> 4, center.getBlockZ() >> 4))
                return SpawnerUpdateResult.UNLOADED_CHUNK;

            // if update time not reached, skip
            long currentTime = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so the first call passes this check. With a 15-second
            // delay, a call exactly 15000 ms after the last spawn is still rejected because the
            // comparison uses >=.
            if (lastUpdateTime + (updateDelaySeconds * 1000L) >= currentTime)
                return SpawnerUpdateResult.NOT_IN_TIME;

            // if reach entities limit, skip
            if (entities.size() >= maxMobCount)
                return SpawnerUpdateResult.LIMIT_REACHED;

            // calculating spawn location
            Location spawnLocation = center.clone().add(0.5, 0.5, 0.5);
            if (maxSpawnRange > 0) {
                Location random = AtlasUtils.getRandomSpawnLocation(spawnLocation, maxSpawnRange, maxSpawnRange);
                // When no random spot is found, the mob spawns at the block center instead.
                if (random != null)
                    spawnLocation = random;
            }

            // creating entity
            Entity entity = mobType.createEntity(spawnLocation);
            entities.put(entity.getEntityId(), entity);
            // The timer is only reset on a successful spawn. A gate that fails leaves it
            // unchanged, so the next call retries straight away.
            lastUpdateTime = currentTime;
            return SpawnerUpdateResult.SUCCESS;
        } catch (Exception e) {
            // Any exception, including a failed cast inside a MobType shell, is logged and
            // reported as INTERNAL_EXCEPTION rather than thrown to the caller.
            e.printStackTrace();
            return SpawnerUpdateResult.INTERNAL_EXCEPTION;
        }
    }
}
