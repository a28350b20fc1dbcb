/*
 * Stand-in for the GPS plug-in's GPSAPI (outside plug-in, not rebuilt): starting a route tells the
 * player's client where it goes.
 */
package com.live.bemmamin.gps.api;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class GPSAPI {

    public GPSAPI(Plugin plugin) {
    }

    public void startGPS(Player player, String from, String to) {
        player.receive("gps", "route from " + from + " to " + to);
    }

    public void startGPS(Player player, String to) {
        player.receive("gps", "route to " + to);
    }
}
