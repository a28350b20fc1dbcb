/*
 * Stand-in for the Minecraft server's org.bukkit.entity.EntityType (host, not rebuilt).
 */
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, CHICKEN, COW, DROPPED_ITEM, FALLING_BLOCK, HORSE, MAGMA_CUBE, PIG, PLAYER, SHEEP, SKELETON, SLIME, SPIDER, ZOMBIE, UNKNOWN
}
