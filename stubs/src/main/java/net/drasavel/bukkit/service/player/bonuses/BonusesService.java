/*
 * Stand-in for the framework's BonusesService (outside code that cannot be had): named bonus
 * values per player, kept in the framework's table `bonuses`; a missing bonus is 0.
 */
package net.drasavel.bukkit.service.player.bonuses;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.SQL;

import org.jooq.Record;
import org.springframework.stereotype.Service;

@Service
public class BonusesService {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `bonuses` (`player_id` INT NOT NULL, `name` VARCHAR(64) NOT NULL, `value` INT NOT NULL, PRIMARY KEY (`player_id`, `name`)) ENGINE=InnoDB");
    }

    public BonusesSession getBonusesSession(Session session) {
        return new BonusesSession(session.getId());
    }

    /** One player's bonuses. */
    public static class BonusesSession {

        private final int playerId;

        BonusesSession(int playerId) {
            this.playerId = playerId;
        }

        public int getBonusValue(String name) {
            Record record = SQL.getJooq().fetchOne("SELECT `value` FROM `bonuses` WHERE `player_id`=? AND `name`=?", playerId, name);
            return record == null ? 0 : record.get(0, Integer.class);
        }
    }
}
