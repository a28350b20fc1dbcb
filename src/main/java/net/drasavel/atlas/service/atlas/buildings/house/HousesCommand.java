/*
 * Adds a house command, created only when a HouseService bean exists, that opens the atlas.house
 * menu for the player who runs it.
 */
package net.drasavel.atlas.service.atlas.buildings.house;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(HouseService.class)
@Component
public class HousesCommand extends BukkitCommand {

    @Autowired
    private GuiService guiService;

    public HousesCommand() {
        super("house", null, new String[0]);
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        event.requireSenderPlayer();
        Session session = event.getSession();

        // Opens the same key that HouseService registers, but sets no atlas-house metadata, so the
        // menu sees whichever house an earlier chest click stored, if any.
        guiService.openGui(session, "atlas.house");
    }

}
