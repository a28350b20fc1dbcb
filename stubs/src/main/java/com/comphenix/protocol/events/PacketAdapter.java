/*
 * Stand-in for ProtocolLib's PacketAdapter (host, not rebuilt): a listener of the packets of the
 * given types, sent to clients (onPacketSending) or taken from them (onPacketReceiving).
 */
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {

    private final Plugin plugin;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        this.types = Set.of(types);
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Set<PacketType> getTypes() {
        return types;
    }

    public void onPacketSending(PacketEvent event) {
    }

    public void onPacketReceiving(PacketEvent event) {
    }
}
