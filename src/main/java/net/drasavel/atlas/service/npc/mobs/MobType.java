/*
 * Mob kinds the spawner can create. Each constant pairs an entity type with a name key and spawn
 * defaults, and attaches its own shell to new entities. The static services are shared by all
 * constants and are passed into the shells. They must be set through the static setters before any
 * entity is created, or the shells receive null. createEntity and createNMSEntity build the
 * entity, let the constant prepare it, tag it with its MobType metadata and add it to the world.
 */
package net.drasavel.atlas.service.npc.mobs;

import lombok.Getter;

import net.drasavel.atlas.api.ShellService;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.npc.mobs.shells.BanditShell;
import net.drasavel.atlas.service.npc.mobs.shells.BuilderShell;
import net.drasavel.atlas.service.npc.mobs.shells.GuardShell;
import net.drasavel.atlas.util.AtlasEntityType;
import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.service.things.ThingsService;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.NMSEntity;
import net.drasavel.core.api.SkinService;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.metadata.FixedMetadataValue;

@Getter
public enum MobType {

    /**
     * Arguments are persistent = true, defaultMobCount = 1 and defaultRespawnTime = 15. The 15
     * makes MobSpawner use a 15-second delay for this type.
     */
    GUARD(AtlasEntityType.EntityGuard, "entity_guard", true, 1, 15) {
        @Override
        public void prepareEntity(Entity entity) {
            // The cast assumes the entity type creates a living entity; any other type throws
            // ClassCastException.
            shellService.addShellToEntity(entity, new GuardShell((LivingEntity) entity, mobsService, thingsService, skinService));
        }
    },

    BUILDER(AtlasEntityType.EntityBuilder, "entity_builder", true, 1, 15) {
        @Override
        public void prepareEntity(Entity entity) {
            shellService.addShellToEntity(entity, new BuilderShell((LivingEntity) entity, mobsService, thingsService, skinService));
        }
    },

    BANDIT(AtlasEntityType.EntityBandit, "entity_bandit", true, 1, 15) {
        @Override
        public void prepareEntity(Entity entity) {
            // Unlike the other two shells, the bandit shell receives no ThingsService.
            shellService.addShellToEntity(entity, new BanditShell((LivingEntity) entity, mobsService, skinService));
        }
    };

    private static ShellService shellService;
    private static MobsService mobsService;
    private static ThingsService thingsService;
    private static SkinService skinService;

    private final AtlasEntityType entityType;
    private final String nameKey;
    private final boolean persistent;
    private final int defaultMobCount;
    private final int defaultRespawnTime;

    MobType(AtlasEntityType entityType, String nameKey, boolean persistent, int defaultMobCount, int defaultRespawnTime) {
        this.entityType = entityType;
        this.nameKey = nameKey;
        this.persistent = persistent;
        this.defaultMobCount = defaultMobCount;
        this.defaultRespawnTime = defaultRespawnTime;
    }

    /**
     * This form defaults to non-persistent with zero count and zero respawn time. A zero respawn
     * time makes MobSpawner keep its own configured delay.
     */
    MobType(AtlasEntityType entityType, String nameKey) {
        this(entityType, nameKey, false, 0, 0);
    }

    public abstract void prepareEntity(Entity entity);

    /**
     * The order matters: the shell and the MobType metadata are attached before the entity is
     * added to the world, so it enters the world fully set up.
     */
    public Entity createEntity(Location loc) {
        NMSEntity nmsEntity = entityType.createNewEntity(loc);
        prepareEntity(nmsEntity.getBukkitEntity());
        // The metadata value is the enum constant itself, stored under the key "MobType" and owned
        // by LibsPlugin.
        nmsEntity.getBukkitEntity().setMetadata("MobType", new FixedMetadataValue(LibsPlugin.getInstance(), this));

        Entity entity = nmsEntity.getBukkitEntity();
        NMS.getManager().addEntityToWorld(entity);
        return entity;
    }

    /**
     * Same steps as createEntity, but returns the NMS wrapper instead of the Bukkit entity.
     */
    public NMSEntity createNMSEntity(Location loc) {
        NMSEntity nmsEntity = entityType.createNewEntity(loc);
        prepareEntity(nmsEntity.getBukkitEntity());
        nmsEntity.getBukkitEntity().setMetadata("MobType", new FixedMetadataValue(LibsPlugin.getInstance(), this));

        Entity entity = nmsEntity.getBukkitEntity();
        NMS.getManager().addEntityToWorld(entity);
        return nmsEntity;
    }

    /**
     * No constant overrides this, so a death has no type-specific effect.
     */
    public void onDeath(AtlasPlayer killer, EntityDamageByEntityEvent event) {

    }

    /**
     * The setters replace the shared reference for all constants. Entities created afterwards get
     * the new service, while existing shells keep the one they were given.
     */
    public static void setShellService(ShellService shellService) {
        MobType.shellService = shellService;
    }

    public static void setMobsService(MobsService mobsService) {
        MobType.mobsService = mobsService;
    }

    public static void setThingsService(ThingsService thingsService) {
        MobType.thingsService = thingsService;
    }

    public static void setSkinService(SkinService skinService) {
        MobType.skinService = skinService;
    }
}
