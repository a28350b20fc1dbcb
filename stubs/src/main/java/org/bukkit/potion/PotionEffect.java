/*
 * Stand-in for the Minecraft server's org.bukkit.potion.PotionEffect (host, not rebuilt).
 */
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * The ambient and particles flags are dropped; Bukkit stores them.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
        this(type, duration, amplifier);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier);
    }

    public PotionEffectType getType() {
        return type;
    }
}
