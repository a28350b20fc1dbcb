/*
 * Stand-in for the framework's TeleportTask (outside code that cannot be had): a teleport that
 * waits a few seconds and is called off when the player fights. The stand-in framework starts no
 * such teleports, so none is ever pending.
 */
package net.drasavel.bukkit.util;

import net.drasavel.bukkit.api.player.Session;

public final class TeleportTask {

    /** Calls off the player's pending teleport, if any. */
    public static void cancelTask(Session session) {
    }
}
