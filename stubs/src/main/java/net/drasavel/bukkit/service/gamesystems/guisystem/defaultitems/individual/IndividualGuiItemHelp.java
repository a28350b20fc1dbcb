/*
 * Stand-in for the framework's IndividualGuiItemHelp (outside code that cannot be had): the help
 * book of the second GUI API, like GuiItemHelp.
 */
package net.drasavel.bukkit.service.gamesystems.guisystem.defaultitems.individual;

import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;

public class IndividualGuiItemHelp extends GuiItemHelp {

    public IndividualGuiItemHelp(IndividualGui gui) {
        super(gui);
    }
}
