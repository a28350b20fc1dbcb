/*
 * Stand-in for the Minecraft server's org.bukkit.Chunk (host, not rebuilt): a 16x16 column of a
 * world.
 */
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.BlockState;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /** The states of its blocks that keep one (chests, signs). */
    public BlockState[] getTileEntities() {
        return world.getTileEntities(x, z);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Chunk && ((Chunk) obj).world == world && ((Chunk) obj).x == x && ((Chunk) obj).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, z);
    }
}
