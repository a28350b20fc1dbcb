/*
 * Stand-in for the framework's AsyncScheduler (outside code that cannot be had): work off the main
 * thread, on the server's asynchronous pool.
 */
package net.drasavel.core.api;

import net.drasavel.bukkit.LibsPlugin;

import org.bukkit.Bukkit;

public final class AsyncScheduler {

    private AsyncScheduler() {
    }

    public static void run(Runnable runnable) {
        Bukkit.getScheduler().runTaskAsynchronously(LibsPlugin.getInstance(), runnable);
    }
}
