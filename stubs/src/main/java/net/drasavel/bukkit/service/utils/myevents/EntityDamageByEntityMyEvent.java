/*
 * Stand-in for the framework's EntityDamageByEntityMyEvent (outside code that cannot be had):
 * fired for each EntityDamageByEntityEvent; cancelling it cancels that event.
 */
package net.drasavel.bukkit.service.utils.myevents;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EntityDamageByEntityMyEvent extends Event implements Cancellable {

    private final EntityDamageByEntityEvent event;

    public EntityDamageByEntityMyEvent(EntityDamageByEntityEvent event) {
        this.event = event;
    }

    public Entity getEntity() {
        return event.getEntity();
    }

    public Entity getDamager() {
        return event.getDamager();
    }

    /** The damager when it is a player, else null. */
    public Player getDamagerPlayer() {
        return event.getDamager() instanceof Player player ? player : null;
    }

    @Override
    public boolean isCancelled() {
        return event.isCancelled();
    }

    @Override
    public void setCancelled(boolean cancel) {
        event.setCancelled(cancel);
    }
}
