/*
 * Stand-in for CraftBukkit's CraftZombie (host, not rebuilt): the Bukkit side of an NMS zombie;
 * its target is the handle's goal target.
 */
package org.bukkit.craftbukkit.v1_16_R1.entity;

import net.minecraft.server.v1_16_R1.Entity;
import net.minecraft.server.v1_16_R1.EntityLiving;
import net.minecraft.server.v1_16_R1.EntityZombie;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;

public class CraftZombie extends Zombie implements CraftEntity {

    private final EntityZombie handle;

    public CraftZombie(EntityZombie handle, Location location) {
        super(location);
        this.handle = handle;
    }

    @Override
    public EntityZombie getHandle() {
        return handle;
    }

    @Override
    public LivingEntity getTarget() {
        EntityLiving target = handle.getGoalTarget();
        return target == null ? null : target.getBukkitLivingEntity();
    }

    @Override
    public void setTarget(LivingEntity target) {
        Entity nms = target == null ? null : Entity.of(target);
        handle.setGoalTarget(nms instanceof EntityLiving ? (EntityLiving) nms : null);
    }
}
