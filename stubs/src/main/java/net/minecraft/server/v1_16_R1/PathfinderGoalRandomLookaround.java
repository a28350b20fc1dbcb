/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalRandomLookaround (host, not rebuilt): now
 * and then (2 in 100 ticks) the idle mob looks in a random direction for 1 to 2 seconds.
 */
package net.minecraft.server.v1_16_R1;

import java.util.EnumSet;

public class PathfinderGoalRandomLookaround extends PathfinderGoal {

    private final EntityInsentient entity;
    private int lookTime;

    public PathfinderGoalRandomLookaround(EntityInsentient entity) {
        this.entity = entity;
        a(EnumSet.of(Type.MOVE, Type.LOOK));
    }

    @Override
    public boolean a() {
        return entity.random.nextFloat() < 0.02f;
    }

    @Override
    public boolean b() {
        return lookTime > 0;
    }

    @Override
    public void c() {
        lookTime = 20 + entity.random.nextInt(20);
        entity.setYawPitch(entity.random.nextFloat() * 360 - 180, 0);
    }

    @Override
    public void e() {
        lookTime--;
    }
}
