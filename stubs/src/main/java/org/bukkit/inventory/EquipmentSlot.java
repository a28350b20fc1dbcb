/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.EquipmentSlot (host, not rebuilt).
 */
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
