/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Creature (host, not rebuilt).
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class Creature extends LivingEntity {

    public Creature(EntityType type, Location location) {
        super(type, location);
    }

    private LivingEntity target;

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
