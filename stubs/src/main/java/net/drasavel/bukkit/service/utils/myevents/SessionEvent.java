/*
 * Stand-in for the framework's SessionEvent (outside code that cannot be had): an event about a
 * player's session.
 */
package net.drasavel.bukkit.service.utils.myevents;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.Event;

public abstract class SessionEvent extends Event {

    private final Session session;

    public SessionEvent(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
