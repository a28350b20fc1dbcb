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
    private PluginConfiguration platform;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        plugin = BukkitPlugin.of(context);
        platform = context.getBeanProvider(PluginConfiguration.class).getIfAvailable();
        config = new BukkitConfig(new File(plugin.getDataFolder(), getConfigName() + ".yml"));
    }

    /** The file's name: the service's class name. */
    public String getConfigName() {
        return getClass().getSimpleName();
    }

    public BukkitConfig getConfig() {
        return config;
    }

    /** The configuration of the service's plug-in, which knows the plug-in. */
    public PluginConfiguration getPlatform() {
        return platform;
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
