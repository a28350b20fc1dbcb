/*
 * Stand-in for the Minecraft server's org.bukkit.attribute.Attribute (host, not rebuilt).
 */
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH(20), GENERIC_MOVEMENT_SPEED(0.1), HORSE_JUMP_STRENGTH(0.7);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
