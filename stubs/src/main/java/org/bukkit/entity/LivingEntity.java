/*
 * Stand-in for the Minecraft server's org.bukkit.entity.LivingEntity (host, not rebuilt): health,
 * attributes, equipment and potion effects; players and zombies pick up items.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final EntityEquipment equipment = new EntityEquipment();
    private final List<PotionEffect> effects = new ArrayList<>();
    private double health = 20;
    private boolean canPickupItems = getType() == EntityType.PLAYER || getType() == EntityType.ZOMBIE;
    private Player killer;

    public LivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a.getDefaultValue()));
    }

    public double getHealth() {
        return health;
    }

    /**
     * This stub takes any value, while Bukkit throws IllegalArgumentException for health below
     * zero or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        removePotionEffect(effect.getType());
        return effects.add(effect);
    }

    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        return addPotionEffect(effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.removeIf(effect -> effect.getType() == type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.stream().anyMatch(effect -> effect.getType() == type);
    }

    public boolean getCanPickupItems() {
        return canPickupItems;
    }

    public void setCanPickupItems(boolean canPickupItems) {
        this.canPickupItems = canPickupItems;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** The first non-air block within range along the entity's gaze. */
    public Block getTargetBlockExact(int range) {
        Location eye = getEyeLocation();
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch);
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * Math.cos(pitch);
        for (double step = 0; step <= range; step += 0.1) {
            Block block = eye.clone().add(dx * step, dy * step, dz * step).getBlock();
            // Any non-air block stops the ray, fluids and passable blocks included, while Bukkit's
            // exact ray trace ignores fluids and passable blocks.
            if (!block.getType().isAir()) {
                return block;
            }
        }
        return null;
    }

    public Block getTargetBlock(int range) {
        return getTargetBlockExact(range);
    }
}
