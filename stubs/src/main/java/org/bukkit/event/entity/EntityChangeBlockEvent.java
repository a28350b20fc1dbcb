/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityChangeBlockEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, the block and the target data are stored but have no getters.
 */
public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {

    private Block block;
    private BlockData to;
    private boolean cancelled;

    public EntityChangeBlockEvent(Entity entity, Block block, BlockData to) {
        super(entity);
        this.block = block;
        this.to = to;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
