/*
 * Stand-in for the framework's player data service (outside code that cannot be had): owns the
 * table `players_online` and adds a visit's time to it when the player quits.
 */
package net.drasavel.bukkit.service.player.playerdata;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.SQL;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.springframework.stereotype.Service;

@Service
public class PlayerDataService implements Listener {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `players_online` (`player_id` INT NOT NULL PRIMARY KEY, `seconds` BIGINT NOT NULL) ENGINE=InnoDB");
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    private void on(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        if (session != null) {
            SQL.getJooq().execute("INSERT INTO `players_online` (`player_id`, `seconds`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `seconds`=`seconds`+VALUES(`seconds`)", session.getId(), session.getPlayerData().getVisitSeconds());
        }
    }
}
