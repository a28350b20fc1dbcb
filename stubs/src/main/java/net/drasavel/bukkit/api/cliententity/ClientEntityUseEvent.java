/*
 * Stand-in for the framework's ClientEntityUseEvent (outside code that cannot be had): a player's
 * right-click on a client entity.
 */
package net.drasavel.bukkit.api.cliententity;

import net.drasavel.bukkit.api.player.Session;

public class ClientEntityUseEvent {

    private final Session session;

    public ClientEntityUseEvent(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
