/*
 * Spring service that owns per-player Atlas settings. On start it registers the "settings.atlas"
 * menu and creates a settings table whose name includes the current server name. When a player
 * with the settings permission joins, the row is loaded asynchronously into session metadata. On
 * quit the metadata is written back with REPLACE. A config reload only registers the menu again.
 */
package net.drasavel.atlas.service.session;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AtlasSessionService extends BukkitConfigurableService implements Listener {

    private final static Logger log = Logger.getLogger(AtlasSessionService.class.getName());

    @Autowired
    private GuiService guiService;

    @Override
    public void afterConfigReload() {
        // A reload registers the menu again but does not touch the table.
        onEnable();
    }

    @PostConstruct
    public void onInit() {
        // The menu is registered before the table is created, so a table failure still leaves the
        // menu available.
        onEnable();

        try {
            // IF NOT EXISTS keeps an existing table as it is. A failure here is only logged as a
            // warning, and startup goes on.
            SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `player_"+ ServerUtils.CURRENT_SERVER_NAME+"_settings` (\n" +
                    "  `player_id` INT(11) NOT NULL,\n" +
                    "  `keep-inventory` TINYINT(1) NOT NULL DEFAULT '1',\n" +
                    "  `extra-hp` TINYINT(1) NOT NULL DEFAULT '1',\n" +
                    "  `show_menu` TINYINT(1) NOT NULL DEFAULT '1',\n" +
                    "  PRIMARY KEY (`player_id`),\n" +
                    "  FOREIGN KEY (`player_id`) REFERENCES `players` (`id`) ON UPDATE CASCADE ON DELETE CASCADE\n" +
                    ") COLLATE='utf8_general_ci' ENGINE=InnoDB;");
        } catch (Exception e) {
            log.warning("[AS] Не получилось создать таблицы");
        }
    }

    public void onEnable() {
        guiService.registerGui("settings.atlas",IndividualGuiMenuAtlasSettings::new);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void connect(PlayerJoinEvent event) {

        Session session = Session.getSession(event.getPlayer());

        // Only permitted sessions get the load. It runs off the join thread, so the metadata
        // appears some time after this handler returns.
        if (session.hasPermission("drasavel.atlas.donate.settings"))
            AsyncScheduler.run(() -> {
                Record record = SQL.getJooq().fetchOne("SELECT * FROM `player_"+ServerUtils.CURRENT_SERVER_NAME+"_settings`" +
                        " WHERE `player_id` =?", session.getId());

                // A missing row falls back to keep-inventory false, extra-hp false and show-menu
                // true. These differ from the table's column defaults, which are all 1.
                if (record != null){
                    session.setMetadata("keep-inventory", record.get("keep-inventory", boolean.class));
                    session.setMetadata("extra-hp", record.get("extra-hp", boolean.class));
                    session.setMetadata("show-menu", record.get("show_menu", boolean.class));
                }else{
                    session.setMetadata("keep-inventory", false);
                    session.setMetadata("extra-hp", false);
                    session.setMetadata("show-menu", true);
                }

            });

    }

    @EventHandler(priority = EventPriority.NORMAL,
            ignoreCancelled = true)
    public void disconnect(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());

        // Settings that were never loaded, as for players without the permission or a quit before
        // the load ended, are not saved, so the stored row stays.
        if (!session.hasMetadata("show-menu")) return;
        // These true fallbacks apply only to a key that is absent while show-menu is present.
        boolean inv = true;
        boolean hp = true;
        boolean menu = true;

        if (session.hasMetadata("keep-inventory"))
            inv = session.getMetadata("keep-inventory");

        if (session.hasMetadata("extra-hp"))
            hp = session.getMetadata("extra-hp");

        if (session.hasMetadata("show-menu"))
            menu = session.getMetadata("show-menu");

        // The values go in table column order: player_id, keep-inventory, extra-hp, show_menu.
        // REPLACE overwrites the whole row keyed on player_id, and fetchAsync keeps the write off
        // the quit thread.
        SQL.getJooq().fetchAsync("REPLACE INTO `player_"+ServerUtils.CURRENT_SERVER_NAME+"_settings` VALUES (?,?,?,?)",
                session.getId(), inv, hp, menu);
    }

}
