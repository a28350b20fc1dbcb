/*
 * Stand-in for the Minecraft server's NMS NavigationAbstract (host, not rebuilt): walks its mob
 * straight toward the point it was given, at the speed factor times the mob's movement speed
 * (blocks a tick), until it stands there.
 */
package net.minecraft.server.v1_16_R1;

import org.bukkit.attribute.Attribute;

public class NavigationAbstract {

    private final EntityInsentient entity;
    private Vec3D target;
    private double speed;

    NavigationAbstract(EntityInsentient entity) {
        this.entity = entity;
    }

    public boolean a(double x, double y, double z, double speed) {
        target = new Vec3D(x, y, z);
        this.speed = speed;
        return true;
    }

    /** Whether it has no point to walk to. */
    public boolean m() {
        return target == null;
    }

    public void o() {
        target = null;
    }

    void tick() {
        if (target == null) {
            return;
        }
        double dx = target.x - entity.locX();
        double dz = target.z - entity.locZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = speed * entity.getBukkitLivingEntity().getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue();
        if (distance <= step) {
            target = null;
            step = distance;
        }
        if (distance > 0) {
            entity.setMot(dx / distance * step, entity.getMot().y, dz / distance * step);
        }
    }
}
