/*
 * Stand-in for the framework's StatisticService (outside code that cannot be had): named numbers
 * per player, kept in the framework's table `statistics`.
 */
package net.drasavel.core.api;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

@Service
public class StatisticService {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `statistics` (`player_id` INT NOT NULL, `name` VARCHAR(128) NOT NULL, `value` INT NOT NULL, PRIMARY KEY (`player_id`, `name`)) ENGINE=InnoDB");
    }

    public void setStatistic(int playerId, String name, int value) {
        SQL.getJooq().execute("INSERT INTO `statistics` (`player_id`, `name`, `value`) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE `value`=VALUES(`value`)", playerId, name, value);
    }

    public void addStatistic(int playerId, String name, int amount) {
        SQL.getJooq().execute("INSERT INTO `statistics` (`player_id`, `name`, `value`) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE `value`=`value`+VALUES(`value`)", playerId, name, amount);
    }
}
