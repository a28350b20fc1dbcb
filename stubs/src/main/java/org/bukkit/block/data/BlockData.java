/*
 * Stand-in for the Minecraft server's org.bukkit.block.data.BlockData (host, not rebuilt): a
 * block's material and nothing more.
 */
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData implements Cloneable {

    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        return new BlockData(material);
    }
}
