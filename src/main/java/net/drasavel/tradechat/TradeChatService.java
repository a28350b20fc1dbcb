/*
 * Broadcasts trade chat messages, prefixed per language, to online sessions with the trade chat
 * view turned on, and saves that per-player setting. Whether a session sees the chat is cached in
 * session metadata. On a cache miss isEnableChat answers false and loads the stored value in the
 * background, so the join handler fills the cache early. On quit, a session marked as changed has
 * its current setting written to the player_chat_settings table.
 */
package net.drasavel.tradechat;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.messaging.chat.ChatService;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TradeChatService implements Listener {

    @Autowired
    private ChatService chatService;

    /**
     * Each player gets the prefix and message entries matching their own language.
     */
    private void formatAndSend(Map<Lang, String> message) {
        Map<Lang, String> prefix = Message.getAllTranslations("трейд_префикс_общий_чат");
        for (Session session : Session.getSessions()) {
            if (isEnableChat(session)) {
                session.getPlayer().sendMessage(prefix.get(session.getLang()) + message.get(session.getLang()));
            }
        }
    }

    public List<Session> getView() {
        return Session.getSessions().stream().filter(this::isEnableChat).collect(Collectors.toList());
    }

    /**
     * Returns the cached "view.tradeChat" flag, and a stored null counts as disabled.
     */
    public boolean isEnableChat(Session session) {
        if (session.hasMetadata("view.tradeChat"))
            return session.getMetadata("view.tradeChat") != null ? session.getMetadata("view.tradeChat") : false;

        // Setting not cached yet: load it in the background and treat the chat as disabled meanwhile
        int setting = chatService.getChatSettingIdSync("view_trade");
        AsyncScheduler.run(() -> {
            Record record = SQL.getJooq().fetchOne("SELECT `enable` FROM `player_chat_settings` WHERE `player_id`=? AND `setting_id`=?", session.getId(), setting);
            // The result is stored through Scheduler.run rather than from inside the async task.
            Scheduler.run(() -> {
                if (record != null) {
                    session.setMetadata("view.tradeChat", record.get("enable", boolean.class));
                } else {
                    // A player with no stored row sees trade chat by default.
                    session.setMetadata("view.tradeChat", true);
                }
            });
        });
        return false;
    }

    /**
     * Prefixes each component in place and returns the same map it was given.
     */
    public Map<Lang, ChatComponent> format(Map<Lang, ChatComponent> message) {
        Map<Lang, String> prefix = Message.getAllTranslations("трейд_префикс_общий_чат");
        message.forEach((lang, chatComponent) -> {
            chatComponent.addFirstText(prefix.get(lang));
        });
        return message;
    }

    public void formatAndSend(String messageKey, String... replaced) {
        formatAndSend(Message.getAllTranslations(messageKey, replaced));
    }

    @EventHandler
    public void on(PlayerJoinEvent event) {
        // Called only to start loading the setting, so later broadcasts reach this player once the
        // load finishes.
        isEnableChat(Session.getSession(event.getPlayer()));
    }

    @EventHandler
    public void on(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        // Only sessions flagged with "trade_chat_update" are saved on quit.
        if (session.hasMetadata("trade_chat_update")) {
            int setting = chatService.getChatSettingIdSync("view_trade");
            // Update the stored setting, inserting it if no row exists yet
            AsyncScheduler.run(() -> {
                // An update that touches zero rows means no row exists, so one is inserted with
                // the same value.
                if (SQL.getJooq().execute("UPDATE `player_chat_settings` SET `enable`=? WHERE `player_id`=? AND `setting_id`=?", isEnableChat(session), session.getId(), setting) == 0) {
                    SQL.getJooq().execute("INSERT INTO `player_chat_settings` (`player_id`, `setting_id`, `enable`) VALUES (?, ?, ?)", session.getId(), setting, isEnableChat(session));
                }
            });
        }
    }
}
