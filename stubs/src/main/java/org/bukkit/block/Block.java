/*
 * Stand-in for the Minecraft server's org.bukkit.block.Block (host, not rebuilt): a position in a
 * world; two blocks are equal when their positions are.
 */
package org.bukkit.block;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;

public class Block extends Metadatable {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    protected String metadataKey() {
        return "block:" + world.getName() + ":" + x + ":" + y + ":" + z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    public void setBlockData(BlockData data) {
        world.setBlockData(x, y, z, data);
    }

    /**
     * Always 0 in this stub, unlike Bukkit, which gives the block's legacy data value.
     */
    public byte getData() {
        return 0;
    }

    public boolean isEmpty() {
        return getType().isAir();
    }

    public boolean isLiquid() {
        return getType() == Material.WATER || getType() == Material.LAVA;
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /** A chest's or sign's state; any other block's state is a plain BlockState. */
    public BlockState getState() {
        Material type = getType();
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST) {
            return new Chest(this);
        }
        if (type.name().endsWith("_SIGN")) {
            return new Sign(this);
        }
        return new BlockState(this);
    }

    /** What breaking the block by hand drops: the block itself. */
    public Collection<ItemStack> getDrops() {
        // The block's own item in this stub; Bukkit's follows the game's loot rules, so stone
        // there drops cobblestone.
        return getType().isAir() ? List.of() : List.of(new ItemStack(getType()));
    }

    /**
     * The tool is ignored here, unlike Bukkit, where it can change the drops.
     */
    public Collection<ItemStack> getDrops(ItemStack tool) {
        return getDrops();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Block)) {
            return false;
        }
        Block other = (Block) obj;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
    }
}
