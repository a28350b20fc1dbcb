/*
 * Stand-in for the framework's DefaultGuiService (outside code that cannot be had): keeps the menu
 * factories by key; opening builds factory(key, session) anew and shows it as a chest inventory; a
 * click in an open menu is cancelled and goes to the item in the clicked slot.
 */
package net.drasavel.bukkit.service.gamesystems.gui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.springframework.stereotype.Service;

@Service
public class DefaultGuiService implements GuiService, Listener {

    private static DefaultGuiService instance;

    private final Map<String, BiFunction<String, Session, ? extends IndividualGuiMenu>> factories = new ConcurrentHashMap<>();

    public DefaultGuiService() {
        instance = this;
    }

    public static DefaultGuiService getInstance() {
        return instance;
    }

    @Override
    public void registerGui(String key, BiFunction<String, Session, ? extends IndividualGuiMenu> factory) {
        factories.put(key, factory);
    }

    /** Builds the menu of the key for the session and shows it. */
    @Override
    public void openGui(Session session, String key) {
        BiFunction<String, Session, ? extends IndividualGuiMenu> factory = factories.get(key);
        if (factory == null) {
            Logger.getLogger("LibsPlugin").warning("No GUI registered as " + key);
            return;
        }
        factory.apply(key, session).open();
    }

    /** Builds the menu again if the player has it open. */
    @Override
    public void reloadGui(Session session, String key) {
        if (isLoadedGui(session, key)) {
            openGui(session, key);
        }
    }

    @Override
    public void reloadAndOpenGui(Session session, String key) {
        openGui(session, key);
    }

    /** Whether the player has the menu of the key open. */
    public boolean isLoadedGui(Session session, String key) {
        return session != null && session.getPlayer().getOpenInventory().getTopInventory().getHolder() instanceof IndividualGuiMenu menu && menu.key.equals(key);
    }

    @EventHandler
    private void on(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof IndividualGuiMenu menu) {
            event.setCancelled(true);
            menu.click(event);
        }
    }
}
