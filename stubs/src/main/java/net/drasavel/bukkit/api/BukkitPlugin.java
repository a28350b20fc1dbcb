/*
 * Stand-in for the framework's BukkitPlugin (outside code that cannot be had): on enable builds the
 * plug-in's Spring context under its parent, registers the context's Listener and BukkitCommand
 * beans with the server; on disable unregisters them and closes the context.
 */
package net.drasavel.bukkit.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.command.BukkitCommand;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public abstract class BukkitPlugin extends JavaPlugin {

    private static final Map<ApplicationContext, BukkitPlugin> PLUGINS = new ConcurrentHashMap<>();

    private AnnotationConfigApplicationContext context;

    public abstract Class<?> getConfigurationClass();

    public abstract ApplicationContext getParentContext();

    public ApplicationContext getContext() {
        return context;
    }

    /** The plug-in whose context this is. */
    public static BukkitPlugin of(ApplicationContext context) {
        return PLUGINS.get(context);
    }

    @Override
    public void onEnable() {
        context = new AnnotationConfigApplicationContext();
        PLUGINS.put(context, this);
        context.setParent(getParentContext());
        context.setClassLoader(getClass().getClassLoader());
        context.register(getConfigurationClass());
        context.refresh();
        context.getBeansOfType(Listener.class).values().forEach(listener -> Bukkit.getPluginManager().registerEvents(listener, this));
        context.getBeansOfType(BukkitCommand.class).values().forEach(BukkitCommand::register);
    }

    @Override
    public void onDisable() {
        HandlerList.unregisterAll(this);
        context.getBeansOfType(BukkitCommand.class).values().forEach(BukkitCommand::unregister);
        context.close();
        PLUGINS.remove(context);
    }
}
