/*
 * Stand-in for the framework's PlayerChangeLangMyEvent (outside code that cannot be had): a
 * player's session has a new language.
 */
package net.drasavel.bukkit.service.player.session;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionEvent;

public class PlayerChangeLangMyEvent extends SessionEvent {

    public PlayerChangeLangMyEvent(Session session) {
        super(session);
    }
}
