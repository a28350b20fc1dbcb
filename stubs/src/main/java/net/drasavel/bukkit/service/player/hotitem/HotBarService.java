/*
 * Stand-in for the framework's hot bar listener (outside code that cannot be had): a right click
 * with a hot item in hand is cancelled and uses the item.
 */
package net.drasavel.bukkit.service.player.hotitem;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.springframework.stereotype.Service;

@Service
public class HotBarService implements Listener {

    @EventHandler
    private void on(PlayerInteractEvent event) {
        Session session = Session.getSession(event.getPlayer());
        if (session == null || event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        HotItem item = session.getHotBar().getItem(event.getItem());
        if (item != null) {
            event.setCancelled(true);
            item.use(event.getPlayer());
        }
    }
}
