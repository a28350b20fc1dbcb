/*
 * Stand-in for the Minecraft server's org.bukkit.event.HandlerList (host, not rebuilt): the
 * registrations themselves live in the PluginManager.
 */
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {

    public static void unregisterAll(Plugin plugin) {
        Bukkit.getPluginManager().unregister(registration -> registration.plugin() == plugin);
    }
}
