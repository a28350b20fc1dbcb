/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalFloat (host, not rebuilt): in water or
 * lava the mob swims up.
 */
package net.minecraft.server.v1_16_R1;

import java.util.EnumSet;

public class PathfinderGoalFloat extends PathfinderGoal {

    private final EntityInsentient entity;

    public PathfinderGoalFloat(EntityInsentient entity) {
        this.entity = entity;
        a(EnumSet.of(Type.JUMP));
    }

    @Override
    public boolean a() {
        return entity.getBukkitLivingEntity().getLocation().getBlock().isLiquid();
    }

    @Override
    public void e() {
        entity.setMot(entity.getMot().x, 0.1, entity.getMot().z);
    }
}
