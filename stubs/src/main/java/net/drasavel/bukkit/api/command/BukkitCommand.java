/*
 * Stand-in for the framework's BukkitCommand (outside code that cannot be had): a command bean
 * registered with the server under its name and aliases; a sender without its permission is
 * refused, and a failed requirement of the CommandEvent ends the command with its message.
 */
package net.drasavel.bukkit.api.command;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public abstract class BukkitCommand {

    private final String name;
    private final String permission;
    private final String[] aliases;

    public BukkitCommand(String name, String permission, String... aliases) {
        this.name = name;
        this.permission = permission;
        this.aliases = aliases;
    }

    public abstract Collection<String> tab(CommandEvent event);

    public abstract void execute(CommandEvent event);

    public void register() {
        Bukkit.getServer().registerCommand(name, this::run);
        for (String alias : aliases) {
            Bukkit.getServer().registerCommand(alias, this::run);
        }
    }

    public void unregister() {
        Bukkit.getServer().unregisterCommand(name);
        for (String alias : aliases) {
            Bukkit.getServer().unregisterCommand(alias);
        }
    }

    private void run(CommandSender sender, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("You do not have permission: " + permission);
            return;
        }
        try {
            execute(new CommandEvent(sender, args));
        } catch (CommandEvent.CommandException e) {
            sender.sendMessage(e.getMessage());
        }
    }
}
