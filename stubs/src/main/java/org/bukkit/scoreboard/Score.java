/*
 * Stand-in for the Minecraft server's org.bukkit.scoreboard.Score (host, not rebuilt): an entry's
 * score in the sidebar, shown to the client as "entry score".
 */
package org.bukkit.scoreboard;

import org.bukkit.entity.Player;

public class Score {

    private final Player viewer;
    private final String entry;

    public Score(Player viewer, String entry) {
        this.viewer = viewer;
        this.entry = entry;
    }

    public void setScore(int score) {
        viewer.show("sidebar", "score " + entry, entry + " " + score);
    }
}
