/*
 * Stand-in for the Minecraft server's org.bukkit.event.block.BlockEvent (host, not rebuilt).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {

    private Block block;

    public BlockEvent(Block block) {
        super();
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
