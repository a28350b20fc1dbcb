/*
 * Stand-in for the Minecraft server's org.bukkit.block.data.BlockData (host, not rebuilt): a
 * block's material and its state as text (e.g. "[facing=east]", empty for the default state);
 * equal when both are.
 */
package org.bukkit.block.data;

import java.util.Objects;

import org.bukkit.Material;

public class BlockData implements Cloneable {

    private final Material material;
    private final String state;

    public BlockData(Material material) {
        this(material, "");
    }

    public BlockData(Material material, String state) {
        this.material = material;
        this.state = state;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        return new BlockData(material, state);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BlockData && ((BlockData) obj).material == material && ((BlockData) obj).state.equals(state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(material, state);
    }
}
