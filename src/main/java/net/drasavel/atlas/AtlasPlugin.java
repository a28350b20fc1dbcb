/*
 * Bukkit plugin entry point that plugs into Spring. It publishes itself as a static singleton,
 * names its nested configuration class, and uses the context from LibsPlugin as its parent
 * context.
 */
package net.drasavel.atlas;

import java.util.logging.Logger;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitPlugin;
import net.drasavel.bukkit.api.PluginConfiguration;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

public class AtlasPlugin extends BukkitPlugin {

    private static final Logger log = Logger.getLogger(AtlasPlugin.class.getName());

    private static AtlasPlugin instance;

    public AtlasPlugin() {
        // Set during construction, so the plugin must exist before AtlasConfiguration, whose
        // constructor reads this field.
        instance = this;
    }

    @Override
    public Class<?> getConfigurationClass() {
        return AtlasConfiguration.class;
    }

    @Override
    public ApplicationContext getParentContext() {
        return LibsPlugin.getInstance().getContext();
    }

    public static AtlasPlugin getInstance() {
        return instance;
    }

    @Configuration
    public static class AtlasConfiguration extends PluginConfiguration {

        public AtlasConfiguration() {
            super(instance);
        }

    }

}
