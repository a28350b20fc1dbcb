/*
 * Stand-in for the framework's MyInventoryClickEvent (outside code that cannot be had): a click on
 * an item of the second GUI API, with the session of the player who clicked.
 */
package net.drasavel.bukkit.service.gamesystems.guisystem;

import net.drasavel.bukkit.api.player.Session;

public class MyInventoryClickEvent {

    private final Session session;

    public MyInventoryClickEvent(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
