/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalHurtByTarget (host, not rebuilt): when the
 * mob is hurt anew by a living entity (not of an ignored class), that one becomes its goal target
 * while it lives in the same world within 35 blocks; then it is dropped.
 */
package net.minecraft.server.v1_16_R1;

import java.util.Arrays;
import java.util.EnumSet;

public class PathfinderGoalHurtByTarget extends PathfinderGoal {

    private final EntityCreature entity;
    private final Class<?>[] ignored;
    private int seenHurts;
    private EntityLiving target;

    public PathfinderGoalHurtByTarget(EntityCreature entity, Class<?>... ignored) {
        this.entity = entity;
        this.ignored = ignored;
        a(EnumSet.of(Type.TARGET));
    }

    @Override
    public boolean a() {
        EntityLiving attacker = entity.getLastDamager();
        return entity.hurts != seenHurts && attacker != null && attacker.isAlive() && Arrays.stream(ignored).noneMatch(type -> type.isInstance(attacker));
    }

    @Override
    public void c() {
        seenHurts = entity.hurts;
        target = entity.getLastDamager();
        entity.setGoalTarget(target);
    }

    @Override
    public boolean b() {
        return entity.getGoalTarget() == target && target.isAlive() && target.bukkit.getWorld() == entity.bukkit.getWorld() && entity.h(target) <= 35 * 35;
    }

    @Override
    public void d() {
        if (entity.getGoalTarget() == target) {
            entity.setGoalTarget(null);
        }
        target = null;
    }
}
