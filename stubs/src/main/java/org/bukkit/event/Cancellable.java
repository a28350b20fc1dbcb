/*
 * Stand-in for the Minecraft server's org.bukkit.event.Cancellable (host, not rebuilt).
 */
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
