/*
 * Stand-in for the framework's CommandEvent (outside code that cannot be had): who ran a command
 * and its arguments; a require* call that fails ends the command with a message.
 */
package net.drasavel.bukkit.api.command;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandEvent {

    /** Ends a command whose requirement failed. */
    public static class CommandException extends RuntimeException {
        public CommandException(String message) {
            super(message);
        }
    }

    private final CommandSender sender;
    private final String[] args;

    public CommandEvent(CommandSender sender, String[] args) {
        this.sender = sender;
        this.args = args;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String[] getArgs() {
        return args;
    }

    public String arg(int index) {
        return args[index];
    }

    public int size() {
        return args.length;
    }

    public void requireSenderPlayer() {
        if (!(sender instanceof Player)) {
            throw new CommandException("Only a player can use this command");
        }
    }

    public void requireSize(int size) {
        if (args.length < size) {
            throw new CommandException("Not enough arguments");
        }
    }

    public Player getPlayer() {
        return (Player) sender;
    }

    public Session getSession() {
        return Session.getSession(getPlayer());
    }
}
