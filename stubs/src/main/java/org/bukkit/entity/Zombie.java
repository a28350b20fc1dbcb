/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Zombie (host, not rebuilt).
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends Creature {

    public Zombie(Location location) {
        super(EntityType.ZOMBIE, location);
    }
}
