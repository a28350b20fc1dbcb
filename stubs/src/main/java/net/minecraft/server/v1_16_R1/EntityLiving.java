/*
 * Stand-in for the Minecraft server's NMS EntityLiving (host, not rebuilt): remembers who hurt it
 * last.
 */
package net.minecraft.server.v1_16_R1;

import java.util.Random;

import org.bukkit.entity.LivingEntity;

public abstract class EntityLiving extends Entity {

    protected EntityLiving lastDamager;
    /** Counts the hurts, so a goal sees a new one. */
    int hurts;

    protected EntityLiving(World world) {
        super(world);
    }

    public EntityLiving getLastDamager() {
        return lastDamager;
    }

    public void setLastDamager(EntityLiving damager) {
        lastDamager = damager;
        hurts++;
    }

    public Random getRandom() {
        return random;
    }

    public LivingEntity getBukkitLivingEntity() {
        return (LivingEntity) bukkit;
    }
}
