/*
 * Stand-in for the Minecraft server's org.bukkit.metadata.FixedMetadataValue (host, not rebuilt).
 */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

    /**
     * Strong reference; Bukkit keeps the owning plugin weakly.
     */
    private final Plugin plugin;
    private final Object value;

    public FixedMetadataValue(Plugin plugin, Object value) {
        this.plugin = plugin;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public Plugin getOwningPlugin() {
        return plugin;
    }
}
