/*
 * Stand-in for the framework's NMS (outside code that cannot be had): its Manager works on the
 * server's entities (unspawned client entities, ids, places, NMS handles); its Sender sends
 * packets about entities to chosen clients (through ProtocolLib, so the packet adapters see them),
 * with "lang:key" lines of names translated into each receiver's language, and shows block cracks
 * and particles.
 */
package net.drasavel.bukkit.util;

import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_DESTROY;
import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_EQUIPMENT;
import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_HEAD_ROTATION;
import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_METADATA;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.util.MyObject;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R1.entity.CraftEntity;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class NMS {

    private static final Manager MANAGER = new Manager();
    private static final Sender SENDER = new Sender();

    public static Manager getManager() {
        return MANAGER;
    }

    public static Sender getSender() {
        return SENDER;
    }

    public static final class Manager {

        private final AtomicInteger fakePlayers = new AtomicInteger();

        /** A new entity that is in no world: only clients it is sent to see it. */
        public Entity createEntity(Location location, EntityType type) {
            return switch (type) {
                case PLAYER -> new Player("npc" + fakePlayers.incrementAndGet(), false, location);
                case ARMOR_STAND -> new ArmorStand(location);
                case DROPPED_ITEM -> new Item(location, null);
                default -> new LivingEntity(type, location);
            };
        }

        /** Adds an NMS entity's Bukkit side to its world, after its spawn event (unless cancelled). */
        public void addEntityToWorld(Entity entity) {
            ((CraftWorld) entity.getWorld()).getHandle().addEntity(((CraftEntity) entity).getHandle());
        }

        /** The NMS side of the entity as the given type; null when it has none. */
        public <T> T getHandleEntity(Entity entity, Class<T> type) {
            return type.cast(net.minecraft.server.v1_16_R1.Entity.of(entity));
        }

        /** The stand-in server saves and loads no entities, so it keeps no registry of entity classes. */
        public void registerEntity(Class<? extends NMSEntity> type, EntityType entityType) {
        }

        public void setEntityId(Entity entity, int id) {
            new MyObject(entity).setField("id", id);
        }

        /** Moves the entity, firing no event. */
        public void setLocation(Entity entity, Location location) {
            entity.teleport(location);
        }

        public void setInvisible(Entity entity, boolean invisible) {
            if (entity instanceof LivingEntity && invisible) {
                ((LivingEntity) entity).addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, true));
            } else if (entity instanceof LivingEntity) {
                ((LivingEntity) entity).removePotionEffect(PotionEffectType.INVISIBILITY);
            }
        }

        /** The name the player has in the player list. */
        public void setPlayerListNameParam(Player player, String name) {
            player.setPlayerListName(name);
        }

        /** Puts the entity's metadata into a metadata packet in place of what it carried. */
        @SuppressWarnings("unchecked")
        public void replaceMetadataInPacket(Object packetHandle, Entity entity) {
            Map<String, Object> fields = (Map<String, Object>) packetHandle;
            Object id = fields.get("id");
            fields.putAll((Map<String, Object>) ProtocolLibrary.createPacket(ENTITY_METADATA, entity).getHandle());
            fields.put("id", id);
        }
    }

    public static final class Sender {

        /** The entity appears on the player's client, with its metadata. */
        public void sendSpawnEntity(Player player, Entity entity) {
            send(player, ProtocolLibrary.createSpawnPacket(entity));
            send(player, ProtocolLibrary.createPacket(ENTITY_METADATA, entity));
        }

        public void sendSpawnEntity(List<Player> players, Entity entity) {
            players.forEach(player -> sendSpawnEntity(player, entity));
        }

        public void sendDestroyEntity(Player player, Entity entity) {
            send(player, ProtocolLibrary.createPacket(ENTITY_DESTROY, entity));
        }

        public void sendDestroyEntity(List<Player> players, Entity entity) {
            players.forEach(player -> sendDestroyEntity(player, entity));
        }

        public void sendMetadataEntity(List<Player> players, Entity entity) {
            players.forEach(player -> send(player, ProtocolLibrary.createPacket(ENTITY_METADATA, entity)));
        }

        public void sendEquipmentEntity(Player player, LivingEntity entity) {
            send(player, ProtocolLibrary.createPacket(ENTITY_EQUIPMENT, entity));
        }

        public void sendEquipmentEntity(List<Player> players, LivingEntity entity) {
            players.forEach(player -> sendEquipmentEntity(player, entity));
        }

        public void sendHeadRotationEntity(Player player, Entity entity) {
            send(player, ProtocolLibrary.createPacket(ENTITY_HEAD_ROTATION, entity));
        }

        public void sendHeadRotationEntity(List<Player> players, Entity entity) {
            players.forEach(player -> sendHeadRotationEntity(player, entity));
        }

        /** The player sees the block cracked to the stage (0 to 9; any other stage mends it). */
        public void sendDamageBlock(Player player, Block block, int stage) {
            String key = block.getX() + " " + block.getY() + " " + block.getZ();
            if (stage >= 0 && stage <= 9) {
                player.show("crack", key, key + " stage " + stage);
            } else {
                player.hide("crack", key);
            }
        }

        public void sendParticle(List<Player> players, Particle particle, boolean force, double x, double y, double z, int count,
                                 double offsetX, double offsetY, double offsetZ, double speed) {
            String text = count + " " + particle + " at " + (int) Math.floor(x) + " " + (int) Math.floor(y) + " " + (int) Math.floor(z);
            players.forEach(player -> player.receive("particle", text));
        }

        @SuppressWarnings("unchecked")
        private static void send(Player player, PacketContainer packet) {
            Session session = Session.getSession(player);
            Lang lang = session != null ? session.getLang() : Lang.fromLocale(player.getLocale());
            ((Map<String, Object>) packet.getHandle()).replaceAll((name, value) -> value instanceof String ? translate((String) value, lang) : value);
            ProtocolLibrary.sendServerPacket(player, packet);
        }

        private static String translate(String text, Lang lang) {
            return Arrays.stream(text.split("\n", -1)).map(line -> line.startsWith("lang:") ? Message.getTranslation(line.substring(5), lang) : line)
                    .collect(Collectors.joining("\n"));
        }
    }
}
