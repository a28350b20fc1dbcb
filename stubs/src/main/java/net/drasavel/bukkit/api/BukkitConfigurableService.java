/*
 * Stand-in for the framework's BukkitConfigurableService (outside code that cannot be had): a
 * service with its own YAML file in its plug-in's data folder, loaded before its @PostConstruct
 * and reloaded by the console's "reload", which then calls its reload hooks.
 */
package net.drasavel.bukkit.api;

import java.io.File;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public abstract class BukkitConfigurableService implements ApplicationContextAware {

    protected BukkitConfig config;
    private BukkitPlugin plugin;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        plugin = BukkitPlugin.of(context);
        config = new BukkitConfig(new File(plugin.getDataFolder(), getConfigName() + ".yml"));
    }

    /** The file's name: the service's class name. */
    public String getConfigName() {
        return getClass().getSimpleName();
    }

    public BukkitConfig getConfig() {
        return config;
    }

    public BukkitPlugin getPlugin() {
        return plugin;
    }

    public void reload() {
        config.reload();
        onReload();
        afterConfigReload();
    }

    public void onReload() {
    }

    public abstract void afterConfigReload();
}
