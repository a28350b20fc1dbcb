/*
 * Stand-in for the Minecraft server's org.bukkit.ChatColor (host, not rebuilt).
 */
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
