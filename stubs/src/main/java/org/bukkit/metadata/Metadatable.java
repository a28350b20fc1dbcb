/*
 * Stand-in for the Minecraft server's org.bukkit.metadata.Metadatable (host, not rebuilt): values
 * are kept by a key that names the block or entity, so every handle of one thing sees them.
 */
package org.bukkit.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

public abstract class Metadatable {

    private static final Map<String, Map<String, MetadataValue>> VALUES = new ConcurrentHashMap<>();

    protected abstract String metadataKey();

    public void setMetadata(String key, MetadataValue value) {
        VALUES.computeIfAbsent(metadataKey(), k -> new ConcurrentHashMap<>()).put(key, value);
    }

    public List<MetadataValue> getMetadata(String key) {
        MetadataValue value = VALUES.getOrDefault(metadataKey(), Map.of()).get(key);
        List<MetadataValue> values = new ArrayList<>();
        if (value != null) {
            values.add(value);
        }
        return values;
    }

    public boolean hasMetadata(String key) {
        return VALUES.getOrDefault(metadataKey(), Map.of()).containsKey(key);
    }

    public void removeMetadata(String key, Plugin plugin) {
        VALUES.getOrDefault(metadataKey(), new ConcurrentHashMap<>()).remove(key);
    }
}
