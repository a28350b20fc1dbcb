/*
 * Stand-in for the Minecraft server's org.bukkit.event.block.BlockBreakEvent (host, not rebuilt).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Extends BlockEvent directly, unlike Bukkit, where it extends BlockExpEvent, so there is no
 * experience to drop.
 */
public class BlockBreakEvent extends BlockEvent implements Cancellable {

    private Player player;
    private boolean dropItems;
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player, boolean dropItems) {
        super(block);
        this.player = player;
        this.dropItems = dropItems;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isDropItems() {
        return dropItems;
    }

    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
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
