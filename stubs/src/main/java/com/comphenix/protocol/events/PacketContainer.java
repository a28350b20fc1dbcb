/*
 * Stand-in for ProtocolLib's PacketContainer (host, not rebuilt): one packet; its handle (the raw
 * packet) keeps the fields by name ("id", "uuid", "type", "name", "skin", "x", "y", "z", "custom",
 * "invisible", "hand", "head", "yaw").
 */
package com.comphenix.protocol.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {

    private final PacketType type;
    private final Map<String, Object> handle = new HashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    /** The raw packet: its fields by name. */
    public Object getHandle() {
        return handle;
    }

    /** The entity id. */
    public StructureModifier<Integer> getIntegers() {
        return new StructureModifier<>(handle, "id");
    }

    public StructureModifier<UUID> getUUIDs() {
        return new StructureModifier<>(handle, "uuid");
    }

    /** The position x, y, z. */
    public StructureModifier<Double> getDoubles() {
        return new StructureModifier<>(handle, "x", "y", "z");
    }
}
