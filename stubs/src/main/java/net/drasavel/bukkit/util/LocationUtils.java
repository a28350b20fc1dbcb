/*
 * Stand-in for the framework's LocationUtils (outside code that cannot be had).
 */
package net.drasavel.bukkit.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public final class LocationUtils {

    /** A new location on the grass at 0, 0 of the world "world". */
    public static Location getDefaultLocation() {
        return new Location(Bukkit.getWorld("world"), 0, 65, 0);
    }

    /** The centre of the floor of the location's block. */
    public static Location floorCenterBlock(Location location) {
        return new Location(location.getWorld(), location.getBlockX() + 0.5, location.getBlockY(), location.getBlockZ() + 0.5);
    }

    /** The horizontal distance from the location to x, z. */
    public static double getDistance2D(Location location, double x, double z) {
        return Math.hypot(location.getX() - x, location.getZ() - z);
    }
}
