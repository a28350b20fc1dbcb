/*
 * Stand-in for the Minecraft server's org.bukkit.boss.BossBar (host, not rebuilt): a bar at the
 * top of its players' screens, shown while it is visible:
 * "[Name] bossbar: title (RED SOLID, 100%)".
 */
package org.bukkit.boss;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.entity.Player;

public class BossBar {

    private static final AtomicInteger IDS = new AtomicInteger();

    private final String key = "#" + IDS.incrementAndGet();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final BarColor color;
    private final BarStyle style;
    private String title;
    private double progress = 1.0;
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
        players.forEach(this::update);
    }

    public void setProgress(double progress) {
        // Any value is kept here, while Bukkit's setProgress throws IllegalArgumentException
        // outside 0.0 to 1.0.
        this.progress = progress;
        players.forEach(this::update);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        players.forEach(this::update);
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        update(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
        update(player);
    }

    private void update(Player player) {
        if (visible && players.contains(player)) {
            player.show("bossbar", key, title + " (" + color + " " + style + ", " + Math.round(progress * 100) + "%)");
        } else {
            player.hide("bossbar", key);
        }
    }
}
