/*
 * Stand-in for the framework's ChatService (outside code that cannot be had): the ids of the chat
 * settings a player can switch, by name, and the table of each player's choices.
 */
package net.drasavel.bukkit.service.messaging.chat;

import javax.annotation.PostConstruct;

import net.drasavel.core.api.SQL;

import org.springframework.stereotype.Service;

@Service
public class ChatService {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `chat_settings` (`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY, `name` VARCHAR(64) NOT NULL UNIQUE) ENGINE=InnoDB");
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `player_chat_settings` (`player_id` INT NOT NULL, `setting_id` INT NOT NULL, `enable` BOOLEAN NOT NULL, PRIMARY KEY (`player_id`, `setting_id`)) ENGINE=InnoDB");
    }

    /** The id of the named setting, made on first use. */
    public int getChatSettingIdSync(String name) {
        SQL.getJooq().execute("INSERT IGNORE INTO `chat_settings` (`name`) VALUES (?)", name);
        return SQL.getJooq().fetchOne("SELECT `id` FROM `chat_settings` WHERE `name`=?", name).get("id", Integer.class);
    }
}
