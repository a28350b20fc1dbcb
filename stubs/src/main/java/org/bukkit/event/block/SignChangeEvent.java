/*
 * Stand-in for the Minecraft server's org.bukkit.event.block.SignChangeEvent (host, not rebuilt).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, this holds no player and has no getLine or setLine.
 */
public class SignChangeEvent extends BlockEvent implements Cancellable {

    private String[] lines;
    private boolean cancelled;

    public SignChangeEvent(Block block, String[] lines) {
        super(block);
        this.lines = lines;
    }

    public String[] getLines() {
        return lines;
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
