/*
 * Registers the "portals" command, which opens the portal menu for the player who runs it. The
 * component is created only when a PortalService bean exists. execute first makes sure the sender
 * is a player, then opens the GUI by its lowercase class-name id.
 */
package net.drasavel.atlas.service.portal;

import java.util.Collection;

import net.drasavel.atlas.service.portal.gui.IndividualGuiMenuPortals;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.guisystem.service.DefaultNewGuiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(PortalService.class)
@Component
public class PortalsCommand extends BukkitCommand {

    public PortalsCommand() {
        super("portals", null, new String[0]);
    }

    @Autowired
    private DefaultNewGuiService guiService;

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        // Runs before the session is read, so anyone other than a player is turned away before a
        // GUI is opened.
        event.requireSenderPlayer();

        Session session = event.getSession();
        // The GUI id is the class's simple name in lower case, "individualguimenuportals".
        guiService.openGui(session, IndividualGuiMenuPortals.class.getSimpleName().toLowerCase());

    }

}
