/*
 * Stand-in for the framework's command queue (outside code that cannot be had): owns the table
 * `commands_que`, where plug-ins leave commands for a player on a server.
 */
package net.drasavel.core.service.commandque;

import javax.annotation.PostConstruct;

import net.drasavel.core.api.SQL;

import org.springframework.stereotype.Service;

@Service
public class CommandQueService {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `commands_que` (`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY, `player_id` INT NOT NULL, `command` VARCHAR(255) NOT NULL, `type` INT NOT NULL, `server_name` VARCHAR(64) NOT NULL) ENGINE=InnoDB");
    }
}
