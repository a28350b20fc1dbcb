/*
 * Stand-in for the Minecraft server's org.bukkit.attribute.AttributeInstance (host, not rebuilt).
 */
package org.bukkit.attribute;

public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * Returns the base value; Bukkit's applies the attribute modifiers on top.
     */
    public double getValue() {
        return baseValue;
    }
}
