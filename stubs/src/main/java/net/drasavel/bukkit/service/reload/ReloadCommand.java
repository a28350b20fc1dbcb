/*
 * Stand-in for the framework's reload (outside code that cannot be had): the console's "reload"
 * reloads the file of every BukkitConfigurableService of every plug-in and calls its hooks.
 */
package net.drasavel.bukkit.service.reload;

import java.util.Collection;
import java.util.List;

import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.BukkitPlugin;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.core.api.Message;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.springframework.stereotype.Component;

@Component
public class ReloadCommand extends BukkitCommand {

    public ReloadCommand() {
        super("reload", "drasavel.libs.reload");
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return List.of();
    }

    @Override
    public void execute(CommandEvent event) {
        Message.reload();
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin instanceof BukkitPlugin bukkitPlugin && bukkitPlugin.getContext() != null) {
                bukkitPlugin.getContext().getBeansOfType(BukkitConfigurableService.class).values().forEach(BukkitConfigurableService::reload);
            }
        }
        event.getSender().sendMessage("Reloaded");
    }
}
