/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Chicken (host, not rebuilt).
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class Chicken extends Creature {

    public Chicken(Location location) {
        super(EntityType.CHICKEN, location);
    }
}
