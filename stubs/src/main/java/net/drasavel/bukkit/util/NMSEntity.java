/*
 * Stand-in for the framework's NMSEntity (outside code that cannot be had): an NMS entity made by a
 * plug-in, with its Bukkit side.
 */
package net.drasavel.bukkit.util;

import org.bukkit.entity.Entity;

public interface NMSEntity {

    Entity getBukkitEntity();
}
