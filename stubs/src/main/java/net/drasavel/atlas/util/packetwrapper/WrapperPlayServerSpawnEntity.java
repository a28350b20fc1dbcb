/*
 * Stand-in for the packet wrapper library's WrapperPlayServerSpawnEntity (a public helper
 * library that the project relocated; written from DefaultShellService's calls): reads an entity
 * spawn packet.
 */
package net.drasavel.atlas.util.packetwrapper;

import java.util.UUID;

import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerSpawnEntity {

    private final PacketContainer handle;

    public WrapperPlayServerSpawnEntity(PacketContainer packet) {
        this.handle = packet;
    }

    public int getEntityID() {
        return handle.getIntegers().read(0);
    }

    public UUID getUniqueId() {
        return handle.getUUIDs().read(0);
    }
}
