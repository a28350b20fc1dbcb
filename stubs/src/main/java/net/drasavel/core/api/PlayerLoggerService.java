/*
 * Stand-in for the framework's PlayerLoggerService (outside code that cannot be had): what players
 * did, kept in the framework's table `player_logs`.
 */
package net.drasavel.core.api;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

@Service
public class PlayerLoggerService {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `player_logs` (`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY, `player_id` INT NOT NULL, `time` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, `text` VARCHAR(255) NOT NULL) ENGINE=InnoDB");
    }

    public void log(int playerId, String text) {
        SQL.getJooq().execute("INSERT INTO `player_logs` (`player_id`, `text`) VALUES (?, ?)", playerId, text);
    }
}
