/*
 * Stand-in for the Minecraft server's org.bukkit.event.block.BlockBreakEvent (host, not rebuilt).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent extends BlockEvent implements Cancellable {

    private Player player;
    private boolean dropItems;
    private int expToDrop;
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player, boolean dropItems, int expToDrop) {
        super(block);
        this.player = player;
        this.dropItems = dropItems;
        this.expToDrop = expToDrop;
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

    public int getExpToDrop() {
        return expToDrop;
    }

    public void setExpToDrop(int expToDrop) {
        this.expToDrop = expToDrop;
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
