/*
 * Stand-in for the Minecraft server's org.bukkit.event.Event (host, not rebuilt): listeners are
 * found by the event's class, so the handler list is only a formality here.
 */
package org.bukkit.event;

public abstract class Event {

    private static final HandlerList HANDLERS = new HandlerList();

    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
