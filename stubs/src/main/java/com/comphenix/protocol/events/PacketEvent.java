/*
 * Stand-in for ProtocolLib's PacketEvent (host, not rebuilt): a packet on its way between the
 * server and one player's client; a cancelled one goes no further.
 */
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Player;

public class PacketEvent {

    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
