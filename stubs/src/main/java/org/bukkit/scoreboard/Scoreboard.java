/*
 * Stand-in for the Minecraft server's org.bukkit.scoreboard.Scoreboard (host, not rebuilt): the
 * scoreboard a player's client shows in its sidebar.
 */
package org.bukkit.scoreboard;

import org.bukkit.entity.Player;

public class Scoreboard {

    private final Player viewer;

    public Scoreboard(Player viewer) {
        this.viewer = viewer;
    }

    public void resetScores(String entry) {
        viewer.hide("sidebar", "score " + entry);
    }
}
