/*
 * Stand-in for the Minecraft server's NMS BlockPosition (host, not rebuilt): a block's coordinates.
 */
package net.minecraft.server.v1_16_R1;

public class BlockPosition {

    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
