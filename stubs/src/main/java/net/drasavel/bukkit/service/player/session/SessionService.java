/*
 * Stand-in for the framework's session service (outside code that cannot be had): opens a
 * player's Session before any other join handler, with the id of the player's row in `players`
 * (made on the first join), and closes it after every quit handler (on the next tick), or when the
 * framework stops. After each join and quit, every session's online count (the sidebar entry kept
 * under the metadata "sidebar.online") shows the new count.
 */
package net.drasavel.bukkit.service.player.session;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.SQL;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jooq.Record;
import org.springframework.stereotype.Service;

@Service
public class SessionService implements Listener {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `players` (`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY, `uuid` VARCHAR(36) NOT NULL UNIQUE, `name` VARCHAR(16) NOT NULL) ENGINE=InnoDB");
    }

    @PreDestroy
    private void onDisable() {
        Session.getSessions().forEach(Session::remove);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void on(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String uuid = player.getUniqueId().toString();
        SQL.getJooq().execute("INSERT INTO `players` (`uuid`, `name`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `name`=VALUES(`name`)", uuid, player.getName());
        Record record = SQL.getJooq().fetchOne("SELECT `id` FROM `players` WHERE `uuid`=?", uuid);
        Session.add(new Session(record.get("id", Integer.class), player));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void on(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        if (session != null) {
            // On the next tick, so that the quit handlers of MONITOR priority still find it.
            Scheduler.run(() -> {
                Session.remove(session);
                showOnline();
            });
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void showOnline(PlayerJoinEvent event) {
        showOnline();
    }

    private static void showOnline() {
        for (Session session : Session.getSessions()) {
            DisplaysValue online = session.getMetadata("sidebar.online");
            if (online != null) {
                online.setValueInt(Bukkit.getOnlinePlayers().size());
            }
        }
    }
}
