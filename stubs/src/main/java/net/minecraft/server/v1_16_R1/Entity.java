/*
 * Stand-in for the Minecraft server's NMS Entity (host, not rebuilt): the server side of an
 * entity. Its place is kept by its Bukkit side, which each tick moves by the motion, stopped by
 * solid blocks and pulled down by gravity until it stands on one.
 */
package net.minecraft.server.v1_16_R1;

import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R1.entity.CraftEntity;
import org.bukkit.entity.Player;

public abstract class Entity {

    private static final Map<Player, EntityHuman> HUMANS = Collections.synchronizedMap(new WeakHashMap<>());

    public final World world;
    protected final Random random = new Random();
    public int fireTicks;
    public int ticksLived;
    /** The Bukkit side; set by the subclass that makes it. */
    protected org.bukkit.entity.Entity bukkit;
    private Vec3D mot = new Vec3D(0, 0, 0);
    private boolean onGround;

    protected Entity(World world) {
        this.world = world;
    }

    /** The NMS side of a Bukkit entity: its handle, for a player a human made once, else null. */
    public static Entity of(org.bukkit.entity.Entity entity) {
        if (entity instanceof CraftEntity) {
            return ((CraftEntity) entity).getHandle();
        }
        return entity instanceof Player ? HUMANS.computeIfAbsent((Player) entity, player -> new EntityHuman(((CraftWorld) player.getWorld()).getHandle(), player)) : null;
    }

    protected void initDatawatcher() {
    }

    public CraftEntity getBukkitEntity() {
        return (CraftEntity) bukkit;
    }

    public boolean isAlive() {
        return bukkit.isValid();
    }

    public double locX() {
        return bukkit.getLocation().getX();
    }

    public double locY() {
        return bukkit.getLocation().getY();
    }

    public double locZ() {
        return bukkit.getLocation().getZ();
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        bukkit.teleport(new Location(bukkit.getWorld(), x, y, z, yaw, pitch));
    }

    protected void setYawPitch(float yaw, float pitch) {
        setLocation(locX(), locY(), locZ(), yaw, pitch);
    }

    /** The squared distance to the other entity. */
    public double h(Entity other) {
        double dx = other.locX() - locX();
        double dy = other.locY() - locY();
        double dz = other.locZ() - locZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3D getMot() {
        return mot;
    }

    public void setMot(double x, double y, double z) {
        mot = new Vec3D(x, y, z);
    }

    public boolean isOnGround() {
        return onGround;
    }

    public void setOnFire(int seconds) {
        fireTicks = seconds * 20;
    }

    public void setCustomNameVisible(boolean visible) {
        bukkit.setCustomNameVisible(visible);
    }

    /**
     * One tick of movement. A solid block at the feet or the head stops the horizontal motion (on
     * the ground, a wall of one block makes it jump); standing on a block ends the fall, and on the
     * ground the horizontal motion stops unless something sets it again. Below y=-64 it dies.
     */
    public void tick() {
        ticksLived++;
        Location at = bukkit.getLocation();
        double x = at.getX() + mot.x;
        double z = at.getZ() + mot.z;
        double motY = mot.y;
        if (solid(at, x, at.getY(), z) || solid(at, x, at.getY() + 1, z)) {
            if (onGround && !solid(at, x, at.getY() + 1, z) && !solid(at, at.getX(), at.getY() + 2, at.getZ())) {
                motY = 0.42;
            }
            x = at.getX();
            z = at.getZ();
        }
        double y = at.getY() + motY;
        if (motY > 0 && solid(at, x, y + 1.8, z)) {
            y = at.getY();
        }
        onGround = motY <= 0 && solid(at, x, y - 0.001, z);
        if (onGround) {
            y = Math.floor(y - 0.001) + 1;
            mot = new Vec3D(0, 0, 0);
        } else {
            mot = new Vec3D(mot.x * 0.91, (motY - 0.08) * 0.98, mot.z * 0.91);
        }
        if (y < -64) {
            bukkit.remove();
        } else if (x != at.getX() || y != at.getY() || z != at.getZ()) {
            bukkit.teleport(new Location(at.getWorld(), x, y, z, at.getYaw(), at.getPitch()));
        }
    }

    private static boolean solid(Location at, double x, double y, double z) {
        return at.getWorld().getType((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)).isSolid();
    }
}
