/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Entity (host, not rebuilt): an entity
 * with an id, living in its world's list until it is removed.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public class Entity extends Metadatable {

    private static final AtomicInteger IDS = new AtomicInteger(1);

    private final int id = IDS.getAndIncrement();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private boolean dead;
    private String customName;
    private boolean customNameVisible;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean gravity = true;
    private boolean invulnerable;
    private int fireTicks;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location.clone();
        this.uuid = uuid;
    }

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    @Override
    protected String metadataKey() {
        return "entity:" + id;
    }

    public int getEntityId() {
        return id;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    /**
     * Without a custom name this gives the enum constant (such as ZOMBIE), while Bukkit gives the
     * entity type's display name.
     */
    public String getName() {
        return customName != null ? customName : type.name();
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity; a change of world moves it between the worlds' lists. */
    public boolean teleport(Location target) {
        // This stub always moves the entity and returns true; Bukkit returns false for a dead
        // entity or one carrying passengers, and first dismounts a riding entity.
        if (target.getWorld() != location.getWorld() && !dead) {
            location.getWorld().removeEntity(this);
            target.getWorld().addEntity(this);
        }
        location = target.clone();
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // Entities are kept by comparing positions only, while Bukkit checks them against the
        // entity's bounding box grown by x, y and z.
        return getWorld().getEntities().stream().filter(entity -> entity != this)
                .filter(entity -> Math.abs(entity.location.getX() - location.getX()) <= x && Math.abs(entity.location.getY() - location.getY()) <= y && Math.abs(entity.location.getZ() - location.getZ()) <= z)
                .collect(Collectors.toList());
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }

    public void remove() {
        if (!dead) {
            dead = true;
            leaveVehicle();
            getPassengers().forEach(Entity::leaveVehicle);
            getWorld().removeEntity(this);
        }
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    /**
     * The velocity is stored but nothing reads it, so the entity does not move by it as it would
     * in Bukkit.
     */
    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    /** Gets off; a living one getting off a horse fires VehicleExitEvent, which may keep it on. */
    public boolean leaveVehicle() {
        if (vehicle == null) {
            return false;
        }
        // Only horses fire the event in this stub, while Bukkit fires it for any vehicle.
        if (vehicle instanceof Horse && this instanceof LivingEntity) {
            VehicleExitEvent event = new VehicleExitEvent(vehicle);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
        }
        vehicle.passengers.remove(this);
        vehicle = null;
        return true;
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public boolean isEmpty() {
        return passengers.isEmpty();
    }

    /** Takes a rider; getting on a horse fires VehicleEnterEvent, which may keep it off. */
    public boolean addPassenger(Entity passenger) {
        // As in leaveVehicle, only a horse fires the event here, while Bukkit fires it for any
        // vehicle.
        if (this instanceof Horse) {
            VehicleEnterEvent event = new VehicleEnterEvent(this);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
        }
        passenger.leaveVehicle();
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    @Override
    public String toString() {
        return type + "#" + id + (customName != null ? "(" + customName + ")" : "");
    }
}
