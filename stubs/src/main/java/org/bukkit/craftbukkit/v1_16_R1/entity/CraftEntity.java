/*
 * Stand-in for CraftBukkit's CraftEntity (host, not rebuilt): what every Bukkit side of an NMS
 * entity has, its handle. An interface here, since the Bukkit types it extends are classes.
 */
package org.bukkit.craftbukkit.v1_16_R1.entity;

import net.minecraft.server.v1_16_R1.Entity;

public interface CraftEntity {

    Entity getHandle();
}
