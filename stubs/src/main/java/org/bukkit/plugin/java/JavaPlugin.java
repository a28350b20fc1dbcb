/*
 * Stand-in for the Minecraft server's org.bukkit.plugin.java.JavaPlugin (host, not rebuilt): a
 * plug-in named by its plugin.yml, with its data folder under the server's plugins folder.
 */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private String name = getClass().getSimpleName();
    private File dataFolder;
    private boolean enabled;

    /** Called by the server's loader with the plugin.yml name and the plug-ins folder. */
    public void init(String name, File pluginsFolder) {
        this.name = name;
        this.dataFolder = new File(pluginsFolder, name);
        dataFolder.mkdirs();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
