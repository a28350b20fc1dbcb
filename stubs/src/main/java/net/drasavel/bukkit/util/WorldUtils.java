/*
 * Stand-in for the framework's WorldUtils (outside code that cannot be had).
 */
package net.drasavel.bukkit.util;

import org.bukkit.Location;
import org.bukkit.Particle;

public final class WorldUtils {

    /** Sends count particles at the location moved by x, y, z to every player of its world. */
    public static void easyParticles(Location location, Particle particle, boolean force, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double speed) {
        NMS.getSender().sendParticle(location.getWorld().getPlayers(), particle, force, location.getX() + x, location.getY() + y, location.getZ() + z, count, offsetX, offsetY, offsetZ, speed);
    }
}
