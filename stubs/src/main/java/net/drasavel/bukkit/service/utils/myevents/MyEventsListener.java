/*
 * Stand-in for the framework's listener behind its own events (outside code that cannot be had):
 * fires EntityDamageByEntityMyEvent for each EntityDamageByEntityEvent and PlayerMoveOnBlockMyEvent
 * for each move onto another block.
 */
package net.drasavel.bukkit.service.utils.myevents;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.springframework.stereotype.Component;

@Component
public class MyEventsListener implements Listener {

    /** Last but one, so its handlers see what the plug-ins' own handlers cancelled. */
    @EventHandler(priority = EventPriority.HIGHEST)
    private void on(EntityDamageByEntityEvent event) {
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityMyEvent(event));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void on(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        if (from.getWorld() != to.getWorld() || from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ()) {
            Bukkit.getPluginManager().callEvent(new PlayerMoveOnBlockMyEvent(event.getPlayer(), to));
        }
    }
}
