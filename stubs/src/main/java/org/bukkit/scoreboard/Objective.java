/*
 * Stand-in for the Minecraft server's org.bukkit.scoreboard.Objective (host, not rebuilt): the
 * sidebar objective of a player's scoreboard.
 */
package org.bukkit.scoreboard;

import org.bukkit.entity.Player;

public class Objective {

    private final Player viewer;

    public Objective(Player viewer) {
        this.viewer = viewer;
    }

    public Score getScore(String entry) {
        return new Score(viewer, entry);
    }
}
