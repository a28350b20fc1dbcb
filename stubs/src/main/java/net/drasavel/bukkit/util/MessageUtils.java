/*
 * Stand-in for the framework's MessageUtils (outside code that cannot be had): messages to every
 * online player, each in the player's language.
 */
package net.drasavel.bukkit.util;

import net.drasavel.bukkit.api.player.Session;

public final class MessageUtils {

    /** Sends the translation of the key; the replaced pairs are placeholder, value... */
    public static void broadcast(String key, String... replaced) {
        Session.getSessions().forEach(session -> session.sendTranslation(key, replaced));
    }
}
