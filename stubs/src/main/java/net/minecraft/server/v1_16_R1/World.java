/*
 * Stand-in for the Minecraft server's NMS World (host, not rebuilt): the server side of a
 * CraftWorld, which NMS entities are made in and added to.
 */
package net.minecraft.server.v1_16_R1;

import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;

public class World {

    private final CraftWorld world;

    public World(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    /** Adds the entity to the world after its spawn event; a cancelled one stays out (false). */
    public boolean addEntity(Entity entity) {
        return world.addSpawned(entity.bukkit);
    }
}
