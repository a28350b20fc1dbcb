/*
 * Stand-in for the Minecraft server's org.bukkit.util.Vector (host, not rebuilt).
 */
package org.bukkit.util;

public class Vector {

    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vector normalize() {
        double length = length();
        // A zero vector stays zero; Bukkit divides anyway and gets NaN.
        if (length > 0) {
            x /= length;
            y /= length;
            z /= length;
        }
        return this;
    }
}
