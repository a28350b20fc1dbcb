/*
 * Stand-in for the Minecraft server (host, not rebuilt): worlds created on first use, online
 * players, the plug-in manager, the scheduler whose main thread runs 20 ticks a second, and the
 * command map that typed commands go through.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, BiConsumer<CommandSender, String[]>> commands = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, CraftWorld::new);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public synchronized Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public synchronized Player getPlayer(String name) {
        return players.get(name);
    }

    public synchronized Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public synchronized void addPlayer(Player player) {
        players.put(player.getName(), player);
    }

    public synchronized void removePlayer(Player player) {
        players.remove(player.getName());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void registerCommand(String name, BiConsumer<CommandSender, String[]> executor) {
        commands.put(name.toLowerCase(), executor);
    }

    public void unregisterCommand(String name) {
        commands.remove(name.toLowerCase());
    }

    /** Runs "name arg..." (no slash) for the sender; an unknown command is reported to it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        BiConsumer<CommandSender, String[]> executor = commands.get(words[0].toLowerCase());
        if (executor == null) {
            if (sender == console) {
                System.out.println("[console] command: " + commandLine);
            } else {
                sender.sendMessage("Unknown command: " + words[0]);
            }
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        executor.accept(sender, args);
        return true;
    }
}
