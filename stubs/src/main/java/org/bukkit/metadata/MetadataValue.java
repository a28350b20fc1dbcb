/*
 * Stand-in for the Minecraft server's org.bukkit.metadata.MetadataValue (host, not rebuilt).
 */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

    Object value();

    Plugin getOwningPlugin();

    default int asInt() {
        return ((Number) value()).intValue();
    }

    default String asString() {
        return String.valueOf(value());
    }
}
