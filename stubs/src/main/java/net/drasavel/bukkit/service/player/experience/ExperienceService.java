/*
 * Stand-in for the framework's ExperienceService (outside code that cannot be had): each player's
 * experience, kept in the framework's table `experience` (a row made on first use).
 */
package net.drasavel.bukkit.service.player.experience;

import java.util.function.Consumer;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.springframework.stereotype.Service;

@Service
public class ExperienceService {

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `experience` (`player_id` INT NOT NULL PRIMARY KEY, `experience` INT NOT NULL DEFAULT 0) ENGINE=InnoDB");
    }

    /** Hands the player's experience to the callback, on the calling thread. */
    public void getExperience(int playerId, Consumer<ExperienceUser> callback) {
        SQL.getJooq().execute("INSERT IGNORE INTO `experience` (`player_id`) VALUES (?)", playerId);
        callback.accept(new ExperienceUser(playerId));
    }

    public void getExperience(Session session, Consumer<ExperienceUser> callback) {
        getExperience(session.getId(), callback);
    }

    /** Shows the player's current experience on the client. */
    public void updateNPC(ExperienceUser user) {
        Session session = Session.getSession(user.playerId);
        if (session != null) {
            int experience = SQL.getJooq().fetchOne("SELECT `experience` FROM `experience` WHERE `player_id`=?", user.playerId).get(0, Integer.class);
            session.getPlayer().show("experience", "level", String.valueOf(experience));
        }
    }

    /** One player's experience. */
    public static class ExperienceUser {

        private final int playerId;

        ExperienceUser(int playerId) {
            this.playerId = playerId;
        }

        /** Adds experience and tells the player on the action bar. */
        public void giveExperienceActionBar(int amount) {
            SQL.getJooq().execute("UPDATE `experience` SET `experience`=`experience`+? WHERE `player_id`=?", amount, playerId);
            Session session = Session.getSession(playerId);
            if (session != null) {
                session.getPlayer().sendActionBar(Message.getTranslation("experience.give", session.getLang(), "{amount}", String.valueOf(amount)));
            }
        }
    }
}
