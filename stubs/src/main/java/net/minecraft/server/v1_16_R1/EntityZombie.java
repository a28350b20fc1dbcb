/*
 * Stand-in for the Minecraft server's NMS EntityZombie (host, not rebuilt): made in a world with
 * its Bukkit side (a CraftZombie); its goals are registered by m(), which subclasses override.
 */
package net.minecraft.server.v1_16_R1;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R1.entity.CraftZombie;

public class EntityZombie extends EntityCreature {

    private boolean baby;

    public EntityZombie(World world) {
        super(world);
        bukkit = new CraftZombie(this, new Location(world.getWorld(), 0, 0, 0));
    }

    @Override
    protected void initPathfinder() {
        m();
    }

    /** The zombie's own goals; a plain stand-in zombie has none. */
    protected void m() {
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    public CraftZombie getBukkitEntity() {
        return (CraftZombie) bukkit;
    }
}
