/*
 * Stand-in for the Minecraft server's org.bukkit.entity.ArmorStand (host, not rebuilt).
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }
}
