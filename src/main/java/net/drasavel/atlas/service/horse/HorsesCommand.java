/*
 * Registers the horses command, which requires a player sender and then reloads and opens the GUI
 * with id "atlas.horses" for that player's session. The command bean is created only when a
 * PortalService bean exists, and it offers no tab completions.
 */
package net.drasavel.atlas.service.horse;

import java.util.Collection;

import net.drasavel.atlas.service.portal.PortalService;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(PortalService.class)
@Component
public class HorsesCommand extends BukkitCommand {

    @Autowired
    private GuiService guiService;

    public HorsesCommand() {
        super("horses", null);
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        event.requireSenderPlayer();
        Session session = event.getSession();
        guiService.reloadAndOpenGui(session, "atlas.horses");
    }
}
