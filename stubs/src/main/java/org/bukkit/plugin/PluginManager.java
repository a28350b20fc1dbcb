/*
 * Stand-in for the Minecraft server's org.bukkit.plugin.PluginManager (host, not rebuilt): finds
 * the @EventHandler methods of a listener (private ones too) and runs them on the calling thread,
 * by priority, skipping ignoreCancelled handlers of a cancelled event.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    public record Registration(Plugin plugin, Listener listener, Method method, EventHandler handler) {
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /**
     * Registers for any plugin, unlike Bukkit, which throws IllegalPluginAccessException when the
     * plugin is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    method.setAccessible(true);
                    registrations.add(new Registration(plugin, listener, method, handler));
                }
            }
        }
    }

    public void unregister(Predicate<Registration> filter) {
        registrations.removeIf(filter);
    }

    public void callEvent(Event event) {
        List<Registration> matching = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.method().getParameterTypes()[0].isInstance(event)) {
                matching.add(registration);
            }
        }
        matching.sort(Comparator.comparing(registration -> registration.handler().priority()));
        for (Registration registration : matching) {
            // Handlers of a disabled plugin still run here, while Bukkit skips them.
            if (registration.handler().ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (InvocationTargetException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
