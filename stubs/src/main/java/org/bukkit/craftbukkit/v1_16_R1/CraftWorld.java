/*
 * Stand-in for CraftBukkit's CraftWorld (host, not rebuilt): every world of the stand-in server is
 * one.
 */
package org.bukkit.craftbukkit.v1_16_R1;

import org.bukkit.World;

public class CraftWorld extends World {

    public CraftWorld(String name) {
        super(name);
    }
}
