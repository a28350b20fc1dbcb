/*
 * Player command "house" that opens the GUI registered as atlas.house for the sender's session
 * through the injected GuiService. The component is created only when a HouseService bean exists.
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
public class HouseCommand extends BukkitCommand {
    @Autowired
    private GuiService guiService;

    public HouseCommand() {
        super("house", null);
    }

    @Override
    public Collection<String> tab(CommandEvent event) {return null;}

    @Override
    public void execute(CommandEvent event) {
        // Checked first because the GUI is opened for the sender's session.
        event.requireSenderPlayer();

        Session session = event.getSession();
        guiService.openGui(session, "atlas.house");
    }
}
