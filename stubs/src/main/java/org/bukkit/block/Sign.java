/*
 * Stand-in for the Minecraft server's org.bukkit.block.Sign (host, not rebuilt): the four lines
 * are kept by the block's world until the block changes.
 */
package org.bukkit.block;

public class Sign extends BlockState {

    public Sign(Block block) {
        super(block);
    }

    public String[] getLines() {
        return getBlock().getWorld().getTile(getBlock().getX(), getBlock().getY(), getBlock().getZ(), () -> new String[]{"", "", "", ""});
    }
}
