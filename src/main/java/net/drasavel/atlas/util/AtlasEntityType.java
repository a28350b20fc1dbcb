/*
 * Binds each custom entity kind to a base Bukkit entity type and to per-version NMS
 * implementations. Each constant's constructor runs once, when the enum class initialises. It
 * picks the first entry whose version equals the running server version, keeps that entry's
 * factory, and registers its class with the NMS manager. If no entry matches, the constructor
 * throws UnsupportedVersionException, so the enum cannot initialise on that server. Once
 * initialised, createNewEntity builds entities through the stored factory.
 */
package net.drasavel.atlas.util;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.ToString;
import net.drasavel.atlas.util.nmsentity.v1_16_R1.v1_16_R1_EntityBandit;
import net.drasavel.atlas.util.nmsentity.v1_16_R1.v1_16_R1_EntityBuilder;
import net.drasavel.atlas.util.nmsentity.v1_16_R1.v1_16_R1_EntityGuard;
import net.drasavel.bukkit.api.UnsupportedVersionException;
import net.drasavel.bukkit.api.VersionDependent;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.NMSEntity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

@VersionDependent
public enum AtlasEntityType {
    EntityGuard(EntityType.ZOMBIE,
            new RegisterEntry("v1_16_R1",
                    () -> v1_16_R1_EntityGuard.class,
                    () -> v1_16_R1_EntityGuard::new)),
    EntityBuilder(EntityType.ZOMBIE,
            new RegisterEntry("v1_16_R1",
                    () -> v1_16_R1_EntityBuilder.class,
                    () -> v1_16_R1_EntityBuilder::new)),
    EntityBandit(EntityType.ZOMBIE,
            new RegisterEntry("v1_16_R1",
                    () -> v1_16_R1_EntityBandit.class,
                    () -> v1_16_R1_EntityBandit::new));

    /**
     * Stays null until a matching version entry is found, and the check at the end of the
     * constructor relies on that.
     */
    private Function<Location, NMSEntity> createEntity;

    /**
     * The first matching entry wins, and later entries are not looked at. Only that entry's
     * suppliers are ever called.
     */
    AtlasEntityType(EntityType type, RegisterEntry... registerEntities) {
        for (RegisterEntry registerEntry : registerEntities) {
            if (registerEntry.getVersion().equals(BukkitUtils.BUKKIT_VERSION_NAME)) {
                createEntity = registerEntry.getCreateEntity().get();

                NMS.getManager().registerEntity(registerEntry.getClazz().get(), type); //TODO подумать где правильней размещать этот код

                break;
            }
        }

        // The message lists every offered version. For example: "entity EntityGuard support only:
        // v1_16_R1".
        if (createEntity == null)
            throw new UnsupportedVersionException("entity " + this.toString() + " support only: " +
                    Stream.of(registerEntities)
                    .map(RegisterEntry::getVersion)
                    .collect(Collectors.joining(", ")));
    }

    /**
     * Applies the factory chosen at initialisation to the given location, and returns the new NMS
     * entity.
     */
    public NMSEntity createNewEntity(Location location){
        return createEntity.apply(location);
    }

    /**
     * Holds a version name together with suppliers for the implementation class and its
     * constructor. Nothing in them is called until the constructor above has picked this entry.
     */
    @Data
    @ToString
    private static class RegisterEntry {
        private String version;
        private Supplier<Class<? extends NMSEntity>> clazz;
        private Supplier<Function<Location, NMSEntity>> createEntity;

        public RegisterEntry(String version, Supplier<Class<? extends NMSEntity>> clazz, Supplier<Function<Location, NMSEntity>> createEntity) {
            this.createEntity = createEntity;
            this.version = version;
            this.clazz = clazz;
        }
    }
}
