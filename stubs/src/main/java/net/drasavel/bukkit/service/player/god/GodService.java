/*
 * Stand-in for the framework's GodService (outside code that cannot be had): a player in god mode
 * takes no damage.
 */
package net.drasavel.bukkit.service.player.god;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.springframework.stereotype.Service;

@Service
public class GodService implements Listener {

    private final Set<Integer> inGod = ConcurrentHashMap.newKeySet();

    public void setInGod(Session session, boolean god) {
        if (god) {
            inGod.add(session.getId());
        } else {
            inGod.remove(session.getId());
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void on(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player && Session.getSession(player) != null && inGod.contains(Session.getSession(player).getId())) {
            event.setCancelled(true);
        }
    }
}
