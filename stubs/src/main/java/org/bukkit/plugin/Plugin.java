/*
 * Stand-in for the Minecraft server's org.bukkit.plugin.Plugin (host, not rebuilt).
 */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    File getDataFolder();

    Logger getLogger();

    Server getServer();

    boolean isEnabled();
}
