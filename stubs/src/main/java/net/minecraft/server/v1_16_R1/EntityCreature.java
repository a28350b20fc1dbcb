/*
 * Stand-in for the Minecraft server's NMS EntityCreature (host, not rebuilt), with Paper's
 * movingTarget (the block it walks to).
 */
package net.minecraft.server.v1_16_R1;

public abstract class EntityCreature extends EntityInsentient {

    public BlockPosition movingTarget;

    protected EntityCreature(World world) {
        super(world);
    }
}
