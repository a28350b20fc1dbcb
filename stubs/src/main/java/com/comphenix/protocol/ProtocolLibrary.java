/*
 * Stand-in for ProtocolLib's ProtocolLibrary with its ProtocolManager (host, not rebuilt), and so
 * the stand-in server's network: every tick the server tells each player's client about the
 * entities within 48 blocks (spawn, metadata and equipment; a teleport when one moved; a destroy
 * when one is gone). A packet first passes the registered PacketAdapters, which may cancel or
 * rewrite it (those of a disabled plug-in are dropped), then reaches the client, which shows each
 * entity it knows: "[Name] sees ...".
 */
package com.comphenix.protocol;

import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_DESTROY;
import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_EQUIPMENT;
import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_HEAD_ROTATION;
import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_METADATA;
import static com.comphenix.protocol.PacketType.Play.Server.ENTITY_TELEPORT;
import static com.comphenix.protocol.PacketType.Play.Server.NAMED_ENTITY_SPAWN;
import static com.comphenix.protocol.PacketType.Play.Server.SPAWN_ENTITY;
import static com.comphenix.protocol.PacketType.Play.Server.SPAWN_ENTITY_LIVING;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public final class ProtocolLibrary {

    private static final double RANGE = 48;
    private static final List<PacketAdapter> ADAPTERS = new CopyOnWriteArrayList<>();
    /** Per player: the entities the server told the client about, with the location last sent. */
    private static final Map<Player, Map<Entity, Location>> TRACKED = new WeakHashMap<>();
    /** Per player: what the client knows of each entity id (the fields of the packets it took). */
    private static final Map<Player, Map<Integer, Map<String, Object>>> VIEWS = Collections.synchronizedMap(new WeakHashMap<>());

    public static void addPacketListener(PacketAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    /** Sends the packet through the adapters to the player's client. */
    public static void sendServerPacket(Player player, PacketContainer packet) {
        if (pass(player, packet, true)) {
            deliver(player, packet);
        }
    }

    /** Takes the packet from the player's client through the adapters; false if one cancelled it. */
    public static boolean receiveClientPacket(Player player, PacketContainer packet) {
        return pass(player, packet, false);
    }

    private static boolean pass(Player player, PacketContainer packet, boolean sending) {
        PacketEvent event = new PacketEvent(packet, player);
        ADAPTERS.removeIf(adapter -> !adapter.getPlugin().isEnabled());
        for (PacketAdapter adapter : ADAPTERS) {
            if (adapter.getTypes().contains(packet.getType())) {
                if (sending) {
                    adapter.onPacketSending(event);
                } else {
                    adapter.onPacketReceiving(event);
                }
            }
        }
        return !event.isCancelled();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(PacketContainer packet) {
        return (Map<String, Object>) packet.getHandle();
    }

    private static boolean isSpawn(PacketType type) {
        return type == SPAWN_ENTITY || type == SPAWN_ENTITY_LIVING || type == NAMED_ENTITY_SPAWN;
    }

    /** The packet that spawns the entity on a client: named for players, living for mobs. */
    public static PacketContainer createSpawnPacket(Entity entity) {
        return createPacket(entity instanceof Player ? NAMED_ENTITY_SPAWN : entity instanceof LivingEntity ? SPAWN_ENTITY_LIVING : SPAWN_ENTITY, entity);
    }

    /** The packet of the given type about the entity as it is now, as the server builds it. */
    public static PacketContainer createPacket(PacketType type, Entity entity) {
        PacketContainer packet = new PacketContainer(type);
        Map<String, Object> fields = fields(packet);
        Location location = entity.getLocation();
        fields.put("id", entity.getEntityId());
        if (isSpawn(type) || type == ENTITY_TELEPORT) {
            packet.getDoubles().write(0, location.getX()).write(1, location.getY()).write(2, location.getZ());
        }
        if (isSpawn(type)) {
            fields.put("uuid", entity.getUniqueId());
            fields.put("type", entity.getType());
            if (entity instanceof Player) {
                WrappedGameProfile profile = WrappedGameProfile.fromPlayer((Player) entity);
                fields.put("name", profile.getName());
                fields.put("skin", profile.getProperties().get("textures"));
            } else if (entity instanceof Item && ((Item) entity).getItemStack() != null) {
                fields.put("name", ((Item) entity).getItemStack().getType());
            }
        } else if (type == ENTITY_METADATA) {
            fields.put("custom", entity.isCustomNameVisible() ? entity.getCustomName() : null);
            fields.put("invisible", entity instanceof LivingEntity && ((LivingEntity) entity).hasPotionEffect(PotionEffectType.INVISIBILITY));
        } else if (type == ENTITY_EQUIPMENT && entity instanceof LivingEntity) {
            fields.put("hand", material(((LivingEntity) entity).getEquipment().getItemInMainHand()));
            fields.put("head", material(((LivingEntity) entity).getEquipment().getItem(EquipmentSlot.HEAD)));
        } else if (type == ENTITY_HEAD_ROTATION) {
            fields.put("yaw", location.getYaw());
        }
        return packet;
    }

    private static Object material(ItemStack item) {
        return item == null ? null : item.getType();
    }

    /** The client takes the packet: it learns, changes or forgets an entity, and shows what it knows. */
    private static void deliver(Player player, PacketContainer packet) {
        Map<String, Object> fields = fields(packet);
        Integer id = (Integer) fields.get("id");
        Map<Integer, Map<String, Object>> views = VIEWS.computeIfAbsent(player, p -> new HashMap<>());
        synchronized (views) {
            if (packet.getType() == ENTITY_DESTROY) {
                if (views.remove(id) != null) {
                    player.hide("sees", "#" + id);
                }
                return;
            }
            Map<String, Object> view = isSpawn(packet.getType()) ? new HashMap<>() : views.get(id);
            if (view != null) {
                view.putAll(fields);
                views.put(id, view);
                player.show("sees", "#" + id, describe(view));
            }
        }
    }

    private static String describe(Map<String, Object> view) {
        StringBuilder text = new StringBuilder().append(view.get("type")).append(" #").append(view.get("id"));
        append(text, " ", view.get("name"));
        append(text, " \"", view.get("custom") == null ? null : view.get("custom").toString().replace("\n", " / ") + "\"");
        append(text, " skin ", view.get("skin"));
        text.append(" at ").append(block(view.get("x"))).append(' ').append(block(view.get("y"))).append(' ').append(block(view.get("z")));
        append(text, " holding ", view.get("hand"));
        append(text, " wearing ", view.get("head"));
        append(text, "", Boolean.TRUE.equals(view.get("invisible")) ? " (invisible)" : null);
        return text.toString();
    }

    private static void append(StringBuilder text, String prefix, Object value) {
        if (value != null) {
            text.append(prefix).append(value);
        }
    }

    private static int block(Object coordinate) {
        return (int) Math.floor((Double) coordinate);
    }

    /** One tick of the server's entity tracking for every online player. */
    public static void tick() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Map<Entity, Location> tracked = TRACKED.computeIfAbsent(player, p -> new HashMap<>());
            Set<Entity> near = new HashSet<>();
            for (Entity entity : player.getWorld().getEntities()) {
                if (entity == player || entity.isDead() || entity.getLocation().distanceSquared(player.getLocation()) > RANGE * RANGE) {
                    continue;
                }
                near.add(entity);
                Location last = tracked.put(entity, entity.getLocation());
                if (last == null) {
                    sendServerPacket(player, createSpawnPacket(entity));
                    sendServerPacket(player, createPacket(ENTITY_METADATA, entity));
                    if (entity instanceof LivingEntity) {
                        sendServerPacket(player, createPacket(ENTITY_EQUIPMENT, entity));
                    }
                } else if (!last.equals(entity.getLocation())) {
                    sendServerPacket(player, createPacket(ENTITY_TELEPORT, entity));
                }
            }
            tracked.keySet().removeIf(entity -> {
                if (near.contains(entity)) {
                    return false;
                }
                sendServerPacket(player, createPacket(ENTITY_DESTROY, entity));
                return true;
            });
        }
        TRACKED.keySet().removeIf(player -> !player.isOnline());
    }

    /**
     * A right-click of the player on an entity its client shows, by id or shown name: the use
     * packet goes to the server.
     */
    public static void useEntity(Player player, String idOrName) {
        Map<Integer, Map<String, Object>> views = VIEWS.computeIfAbsent(player, p -> new HashMap<>());
        int id;
        synchronized (views) {
            id = views.values().stream().filter(view -> idOrName.equals(String.valueOf(view.get("id"))) || idOrName.equals(view.get("name")))
                    .map(view -> (Integer) view.get("id")).findFirst().orElseThrow(() -> new IllegalArgumentException("No entity " + idOrName + " in sight"));
        }
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
        packet.getIntegers().write(0, id);
        receiveClientPacket(player, packet);
    }
}
