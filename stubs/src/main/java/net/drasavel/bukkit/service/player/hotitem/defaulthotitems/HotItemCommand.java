/*
 * Stand-in for the framework's HotItemCommand (outside code that cannot be had): a hot item whose
 * use runs a command as the player.
 */
package net.drasavel.bukkit.service.player.hotitem.defaulthotitems;

import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.HotItem;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class HotItemCommand extends HotItem {

    private final String command;

    public HotItemCommand(HotBar hotBar, Material material, String text, int slot, String command) {
        super(hotBar, material, text, slot);
        this.command = command.startsWith("/") ? command.substring(1) : command;
    }

    @Override
    protected void use(Player player) {
        Bukkit.dispatchCommand(player, command);
    }
}
