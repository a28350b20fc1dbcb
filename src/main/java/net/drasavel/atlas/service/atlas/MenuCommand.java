/*
 * Adds the "menu" command, which opens the "settings.atlas" GUI for the sending player's session.
 * It is the target of the compass hot item that AtlasService puts in hotbar slot 8 on join.
 */
package net.drasavel.atlas.service.atlas;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * Created only when an AtlasService bean exists, so /menu is missing wherever that service is not
 * loaded.
 */
@ConditionalOnBean(AtlasService.class)
@Component
public class MenuCommand extends BukkitCommand {

    @Autowired
    private GuiService guiService;

    public MenuCommand() {
        super("menu", null, new String[0]);
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        event.requireSenderPlayer();

        Session session = event.getSession();

        // Opens "settings.atlas" rather than either quest GUI that AtlasService registers.
        guiService.openGui(session, "settings.atlas");
    }


}
