/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalLookAtPlayer (host, not rebuilt): now and
 * then (2 in 100 ticks) the mob looks at the nearest entity of the class within range (players
 * included, as EntityHuman) for 2 to 4 seconds.
 */
package net.minecraft.server.v1_16_R1;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Objects;

public class PathfinderGoalLookAtPlayer extends PathfinderGoal {

    private final EntityInsentient entity;
    private final Class<? extends EntityLiving> type;
    private final float range;
    private Entity target;
    private int lookTime;

    public PathfinderGoalLookAtPlayer(EntityInsentient entity, Class<? extends EntityLiving> type, float range) {
        this.entity = entity;
        this.type = type;
        this.range = range;
        a(EnumSet.of(Type.LOOK));
    }

    @Override
    public boolean a() {
        if (entity.random.nextFloat() >= 0.02f) {
            return false;
        }
        target = entity.bukkit.getWorld().getEntities().stream().map(Entity::of).filter(Objects::nonNull)
                .filter(other -> other != entity && type.isInstance(other) && other.isAlive() && entity.h(other) <= range * range)
                .min(Comparator.comparingDouble(entity::h)).orElse(null);
        return target != null;
    }

    @Override
    public boolean b() {
        return target.isAlive() && target.bukkit.getWorld() == entity.bukkit.getWorld() && entity.h(target) <= range * range && lookTime > 0;
    }

    @Override
    public void c() {
        lookTime = 40 + entity.random.nextInt(40);
    }

    @Override
    public void d() {
        target = null;
    }

    @Override
    public void e() {
        double dx = target.locX() - entity.locX();
        double dy = target.locY() - entity.locY();
        double dz = target.locZ() - entity.locZ();
        // Turns the whole mob by teleporting it, aiming from feet to feet; the real goal only
        // turns the head through the look controller, aiming at the target's head height.
        entity.setYawPitch((float) Math.toDegrees(Math.atan2(dz, dx)) - 90, (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        lookTime--;
    }
}
