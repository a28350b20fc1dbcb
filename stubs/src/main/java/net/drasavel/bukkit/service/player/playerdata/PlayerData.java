/*
 * Stand-in for the framework's PlayerData (outside code that cannot be had): the player's time
 * online over all visits: what the table `players_online` holds plus this visit so far.
 */
package net.drasavel.bukkit.service.player.playerdata;

import net.drasavel.core.api.SQL;

import org.jooq.Record;

public class PlayerData {

    private final int playerId;
    private final long joined = System.currentTimeMillis();
    private volatile Long storedSeconds;

    public PlayerData(int playerId) {
        this.playerId = playerId;
    }

    public long getSecondsOnline() {
        if (storedSeconds == null) {
            Record record = SQL.getJooq().fetchOne("SELECT `seconds` FROM `players_online` WHERE `player_id`=?", playerId);
            storedSeconds = record == null ? 0L : record.get("seconds", Long.class);
        }
        return storedSeconds + getVisitSeconds();
    }

    long getVisitSeconds() {
        return (System.currentTimeMillis() - joined) / 1000;
    }
}
