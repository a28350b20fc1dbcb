/*
 * Stand-in for the framework's PluginConfiguration (outside code that cannot be had): the base of
 * a plug-in's @Configuration; it scans the plug-in's own packages, everything under net.drasavel
 * except the framework's.
 */
package net.drasavel.bukkit.api;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;

@ComponentScan(basePackages = "net.drasavel", excludeFilters = @ComponentScan.Filter(type = FilterType.REGEX, pattern = "net\\.drasavel\\.(bukkit|core)\\..*"))
public class PluginConfiguration {

    private final BukkitPlugin plugin;

    public PluginConfiguration(BukkitPlugin plugin) {
        this.plugin = plugin;
    }

    public BukkitPlugin getPlugin() {
        return plugin;
    }
}
