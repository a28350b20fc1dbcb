/*
 * Parses one wave entity entry of the form "type:amount[:health]" and spawns that many entities at
 * a given location. For each spawn it records the topmost vehicle and that vehicle's direct
 * passengers. It also marks slimes and magma cubes so that DungeonService blocks their splitting.
 */
package net.drasavel.atlas.service.dungeon;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.drasavel.bukkit.LibsPlugin;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

class EntityData {

    private static final Random random = new Random();
    private final EntityType type;
    private final int amount;
    /**
     * The value -1 means no health override, so the entity keeps its default health.
     */
    private int heal = -1;


    /**
     * For example, "zombie:3:40" gives ZOMBIE, 3 and health 40. "skeleton:2" keeps heal at -1. An
     * unknown type, a missing amount or a value that is not an integer throws an exception, and
     * Wave catches it.
     */
    EntityData(String data) {
        String[] sett = data.split(":");

        type = EntityType.valueOf(sett[0].toUpperCase());
        amount = Integer.parseInt(sett[1]);

        if (sett.length > 2) {
            heal = Integer.parseInt(sett[2]);
        }
    }


    List<Entity> spawn(Location loc) {
        List<Entity> entities = new LinkedList<>();
        for (int i = 0; i < amount; i++) {
            Entity entity = loc.getWorld().spawnEntity(loc, type);

            if (!(heal == -1) && entity instanceof LivingEntity) {
                LivingEntity livingEntity = (LivingEntity) entity;
                // The max health is raised first, because Bukkit rejects a setHealth value above
                // the current maximum.
                livingEntity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(heal);
                livingEntity.setHealth(heal);
            }

            // Gives a random horizontal push, each axis in [-0.5, 0.5), so that entities spawned
            // at the same spot spread out.
            entity.setVelocity(new Vector(
                    random.nextDouble() - 0.5,
                    0,
                    random.nextDouble() - 0.5
            ));

            // Climbs to the topmost vehicle so that a mob spawned riding or carrying another is
            // tracked as a whole stack. Only the root's direct passengers are added.
            Entity vehicle = entity;
            while (vehicle.getVehicle() != null) {
                vehicle = vehicle.getVehicle();
            }
            entities.add(vehicle);
            entities.addAll(vehicle.getPassengers());

            if (entity.getType() == EntityType.MAGMA_CUBE || entity.getType() == EntityType.SLIME) {
                entity.setMetadata(DungeonService.META_DATA_DUNGEON_PLAYER_DATA, new FixedMetadataValue(LibsPlugin.getInstance(), 1));
            }
        }
        return entities;
    }
}
