/*
 * Stand-in for the Minecraft server's org.bukkit.entity.FallingBlock (host, not rebuilt): a block
 * that falls each tick (its world's tick) and, landing on a solid block, becomes a block there
 * unless a listener cancels the EntityChangeBlockEvent.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class FallingBlock extends Entity {

    private final Material material;
    /** Whether it would drop as an item where it cannot be placed; it always can here. */
    private boolean dropItem = true;
    private double motY;

    public FallingBlock(Location location, Material material) {
        super(EntityType.FALLING_BLOCK, location);
        this.material = material;
    }

    public void setDropItem(boolean dropItem) {
        this.dropItem = dropItem;
    }

    public void tick() {
        motY = (motY - 0.04) * 0.98;
        Location to = getLocation().add(0, motY, 0);
        if (!to.getBlock().getType().isSolid()) {
            teleport(to);
            return;
        }
        Block block = to.getBlock().getRelative(BlockFace.UP);
        to.setY(block.getY());
        teleport(to);
        motY = 0;
        EntityChangeBlockEvent event = new EntityChangeBlockEvent(this, block, new BlockData(material));
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setType(material);
            remove();
        }
    }
}
