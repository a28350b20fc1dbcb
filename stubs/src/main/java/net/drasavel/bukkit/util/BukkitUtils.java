/*
 * Stand-in for the framework's BukkitUtils (outside code that cannot be had).
 */
package net.drasavel.bukkit.util;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;

import org.bukkit.Bukkit;

public final class BukkitUtils {

    /** The server's implementation version, the last part of its package name, e.g. "v1_16_R1". */
    public static final String BUKKIT_VERSION_NAME = Bukkit.getServer().getClass().getPackage().getName().replaceAll(".*\\.", "");

    /** Registers the adapter with ProtocolLib, so it sees the packets of its types. */
    public static void registerPacketAdapter(PacketAdapter adapter) {
        ProtocolLibrary.addPacketListener(adapter);
    }
}
