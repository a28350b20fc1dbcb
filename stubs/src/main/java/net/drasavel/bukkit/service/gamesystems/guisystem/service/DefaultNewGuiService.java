/*
 * Stand-in for the framework's DefaultNewGuiService (outside code that cannot be had): the second
 * GUI API, whose menus are keyed by their class's lower-case simple name; opening builds the menu
 * anew and shows it.
 */
package net.drasavel.bukkit.service.gamesystems.guisystem.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;

import org.springframework.stereotype.Service;

@Service
public class DefaultNewGuiService {

    private static DefaultNewGuiService instance;

    private final Map<String, BiFunction<String, Session, ? extends IndividualGui>> factories = new ConcurrentHashMap<>();

    public DefaultNewGuiService() {
        instance = this;
    }

    public static DefaultNewGuiService getInstance() {
        return instance;
    }

    private static String key(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    public <T extends IndividualGui> void registerIndividualGui(Class<T> type, BiFunction<String, Session, T> factory) {
        factories.put(key(type), factory);
    }

    public void openGui(Session session, String key) {
        BiFunction<String, Session, ? extends IndividualGui> factory = factories.get(key);
        if (factory == null) {
            Logger.getLogger("LibsPlugin").warning("No GUI registered as " + key);
            return;
        }
        factory.apply(key, session).open();
    }

    public void openIndividualGui(Session session, Class<? extends IndividualGui> type) {
        openGui(session, key(type));
    }

    public void reloadAndOpenGui(Session session, Class<? extends IndividualGui> type) {
        openIndividualGui(session, type);
    }
}
