/*
 * Stand-in for the Minecraft server's org.bukkit.plugin.Plugin (host, not rebuilt).
 */
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    String getName();

    File getDataFolder();

    boolean isEnabled();
}
