/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerLocaleChangeEvent (host, not
 * rebuilt): the player's client now uses another locale.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLocaleChangeEvent extends PlayerEvent {

    private final String locale;

    public PlayerLocaleChangeEvent(Player player, String locale) {
        super(player);
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
