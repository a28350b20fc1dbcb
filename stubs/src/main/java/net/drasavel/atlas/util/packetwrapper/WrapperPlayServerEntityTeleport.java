/*
 * Stand-in for the packet wrapper library's WrapperPlayServerEntityTeleport (a public helper
 * library that the project relocated; written from DefaultShellService's calls): reads an entity
 * teleport packet and rewrites its position.
 */
package net.drasavel.atlas.util.packetwrapper;

import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerEntityTeleport {

    private final PacketContainer handle;

    public WrapperPlayServerEntityTeleport(PacketContainer packet) {
        this.handle = packet;
    }

    public int getEntityID() {
        return handle.getIntegers().read(0);
    }

    public void setX(double value) {
        handle.getDoubles().write(0, value);
    }

    public void setY(double value) {
        handle.getDoubles().write(1, value);
    }

    public void setZ(double value) {
        handle.getDoubles().write(2, value);
    }
}
