/*
 * Stand-in for the framework's WorldUtils (outside code that cannot be had).
 */
package net.drasavel.bukkit.util;

import org.bukkit.Location;
import org.bukkit.Particle;

public final class WorldUtils {

    private WorldUtils() {
    }

    /**
     * Spawns count particles at the location moved by x, y, z; the spread (offsetX..Z), the speed and
     * force are not kept by the stand-in world.
     */
    public static void easyParticles(Location location, Particle particle, boolean force, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double speed) {
        location.getWorld().spawnParticle(particle, location.clone().add(x, y, z), count);
    }
}
