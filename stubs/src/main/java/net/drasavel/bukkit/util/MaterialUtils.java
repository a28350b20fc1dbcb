/*
 * Stand-in for the framework's MaterialUtils (outside code that cannot be had): materials by name,
 * the legacy names mapped to those of 1.16.
 */
package net.drasavel.bukkit.util;

import org.bukkit.Material;

public final class MaterialUtils {

    public static Material getMaterial(String name) {
        return Material.valueOf(switch (name) {
            case "SIGN_POST" -> "OAK_SIGN";
            case "WALL_SIGN" -> "OAK_WALL_SIGN";
            default -> name;
        });
    }

    /** Whether a mob can stand on a block of this material. */
    public static boolean isAllowStand(Material material) {
        return material.isSolid();
    }

    /** Whether a mob can pass through a block of this material. */
    public static boolean isPassable(Material material) {
        return !material.isSolid();
    }
}
