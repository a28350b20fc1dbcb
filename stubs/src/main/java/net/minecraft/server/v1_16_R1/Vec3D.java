/*
 * Stand-in for the Minecraft server's NMS Vec3D (host, not rebuilt): a motion or a point.
 */
package net.minecraft.server.v1_16_R1;

public class Vec3D {

    public final double x;
    public final double y;
    public final double z;

    public Vec3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
