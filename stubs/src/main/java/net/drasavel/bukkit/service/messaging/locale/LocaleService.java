/*
 * Stand-in for the framework's LocaleService (outside code that cannot be had): a client's new
 * locale sets its session's language; a change is announced with PlayerChangeLangMyEvent.
 */
package net.drasavel.bukkit.service.messaging.locale;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.session.PlayerChangeLangMyEvent;
import net.drasavel.core.api.Lang;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLocaleChangeEvent;
import org.springframework.stereotype.Service;

@Service
public class LocaleService implements Listener {

    @EventHandler
    private void on(PlayerLocaleChangeEvent event) {
        Session session = Session.getSession(event.getPlayer());
        Lang lang = Lang.fromLocale(event.getLocale());
        if (session != null && session.getLang() != lang) {
            session.setLang(lang);
            Bukkit.getPluginManager().callEvent(new PlayerChangeLangMyEvent(session));
        }
    }
}
