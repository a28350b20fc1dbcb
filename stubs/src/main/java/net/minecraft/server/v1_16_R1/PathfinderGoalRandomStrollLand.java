/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalRandomStrollLand (host, not rebuilt): now
 * and then (1 in 120 ticks) the idle mob walks to a random spot within 10 blocks across and 7 up
 * or down where it can stand.
 */
package net.minecraft.server.v1_16_R1;

import java.util.EnumSet;

import org.bukkit.World;

public class PathfinderGoalRandomStrollLand extends PathfinderGoal {

    private final EntityCreature entity;
    private final double speed;
    private int x;
    private int y;
    private int z;

    public PathfinderGoalRandomStrollLand(EntityCreature entity, double speed) {
        this.entity = entity;
        this.speed = speed;
        a(EnumSet.of(Type.MOVE));
    }

    @Override
    public boolean a() {
        if (entity.random.nextInt(120) != 0) {
            return false;
        }
        World world = entity.bukkit.getWorld();
        x = (int) Math.floor(entity.locX()) + entity.random.nextInt(21) - 10;
        z = (int) Math.floor(entity.locZ()) + entity.random.nextInt(21) - 10;
        for (y = (int) Math.floor(entity.locY()) + 7; y >= entity.locY() - 7; y--) {
            if (world.getType(x, y - 1, z).isSolid() && !world.getType(x, y, z).isSolid() && !world.getType(x, y + 1, z).isSolid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void c() {
        entity.getNavigation().a(x + 0.5, y, z + 0.5, speed);
    }

    @Override
    public boolean b() {
        return !entity.getNavigation().m();
    }

    @Override
    public void d() {
        entity.getNavigation().o();
    }
}
