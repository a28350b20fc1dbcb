/*
 * Stand-in for ProtocolLib's WrappedGameProfile (host, not rebuilt): a player's game profile, the
 * name and properties ("textures": the skin) its client entity is shown with. The stand-in has no
 * separate authlib profile, so the handle is the profile itself.
 */
package com.comphenix.protocol.wrappers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class WrappedGameProfile {

    private static final Map<Player, WrappedGameProfile> PROFILES = Collections.synchronizedMap(new WeakHashMap<>());

    private String name;
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    private WrappedGameProfile(String name) {
        this.name = name;
    }

    public static WrappedGameProfile fromPlayer(Player player) {
        return PROFILES.computeIfAbsent(player, p -> new WrappedGameProfile(p.getName()));
    }

    public Object getHandle() {
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
