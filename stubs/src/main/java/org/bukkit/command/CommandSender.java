/*
 * Stand-in for the Minecraft server's org.bukkit.command.CommandSender (host, not rebuilt).
 */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
