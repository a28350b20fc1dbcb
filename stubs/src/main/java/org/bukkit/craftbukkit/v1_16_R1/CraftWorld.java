/*
 * Stand-in for CraftBukkit's CraftWorld (host, not rebuilt): every world of the stand-in server is
 * one. Its handle is the NMS world; its tick (run by the server each tick) loads the chunks near
 * players and unloads the others, and ticks the entities of the loaded chunks.
 */
package org.bukkit.craftbukkit.v1_16_R1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class CraftWorld extends World {

    /** Chunks this far (in chunks) from a player are loaded. */
    private static final int VIEW_DISTANCE = 3;

    private final net.minecraft.server.v1_16_R1.World handle = new net.minecraft.server.v1_16_R1.World(this);

    public CraftWorld(String name) {
        super(name);
    }

    public net.minecraft.server.v1_16_R1.World getHandle() {
        return handle;
    }

    /**
     * One tick: the entities taken out since the last tick are dropped; chunk loads (ChunkLoadEvent,
     * new the first time) and unloads (ChunkUnloadEvent); then each entity of a loaded chunk ticks
     * (NMS entities, falling blocks, items), and an entity ridden by a player goes where its rider is.
     */
    public void tick() {
        dropRemoved();
        Set<Chunk> near = new HashSet<>();
        for (Player player : getPlayers()) {
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                    near.add(new Chunk(this, (player.getLocation().getBlockX() >> 4) + dx, (player.getLocation().getBlockZ() >> 4) + dz));
                }
            }
        }
        for (Chunk chunk : near) {
            if (loadedChunks.add(chunk)) {
                Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
            }
        }
        for (Chunk chunk : new ArrayList<>(loadedChunks)) {
            if (!near.contains(chunk) && loadedChunks.remove(chunk)) {
                Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(chunk));
            }
        }
        for (Entity entity : getEntities()) {
            if (entity.isValid() && isChunkLoaded(entity.getLocation().getBlockX() >> 4, entity.getLocation().getBlockZ() >> 4)) {
                if (entity instanceof CraftEntity) {
                    ((CraftEntity) entity).getHandle().tick();
                } else if (entity instanceof FallingBlock) {
                    ((FallingBlock) entity).tick();
                } else if (entity instanceof Item) {
                    ((Item) entity).tick();
                }
                entity.getPassengers().stream().filter(Player.class::isInstance).findFirst().ifPresent(rider -> entity.teleport(rider.getLocation()));
            }
        }
    }
}
