/*
 * Stand-in for the framework's PermissionMap (outside code that cannot be had): values by
 * permission; a player gets the value of the last put permission that the player holds.
 */
package net.drasavel.bukkit.service.player.permission;

import java.util.LinkedHashMap;
import java.util.Map;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.entity.Player;

public class PermissionMap<V> {

    private final Map<String, V> values = new LinkedHashMap<>();

    public synchronized void put(String permission, V value) {
        values.put(permission, value);
    }

    public synchronized void clear() {
        values.clear();
    }

    /** The player's value; null when the player holds none of the permissions. */
    public synchronized V get(Player player) {
        V found = null;
        for (Map.Entry<String, V> entry : values.entrySet()) {
            if (player.hasPermission(entry.getKey())) {
                found = entry.getValue();
            }
        }
        return found;
    }

    public V get(Session session, V otherwise) {
        V value = get(session.getPlayer());
        return value == null ? otherwise : value;
    }
}
