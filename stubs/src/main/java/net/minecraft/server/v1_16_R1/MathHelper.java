/*
 * Stand-in for the Minecraft server's NMS MathHelper (host, not rebuilt).
 */
package net.minecraft.server.v1_16_R1;

public class MathHelper {

    public static float sqrt(double value) {
        return (float) Math.sqrt(value);
    }
}
