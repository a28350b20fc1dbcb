/*
 * Places a player-shaped NPC with the id mudretz at a given location; clicking it opens the menu
 * registered under atlas.mudretz for the clicking session.
 */
package net.drasavel.atlas.service.npc.mudretz;

import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class MudretzNpc extends ConfigurableNPC {

    public MudretzNpc(Location location) {
        // The id mudretz is also the group name that the menu buttons pass to GuiItemNavigate.
        super(location, EntityType.PLAYER, "mudretz", "lang:click_me", "lang:atlas.mudretz", null, true);
    }

    public void onClick(ClientEntityUseEvent e) {
        DefaultGuiService.getInstance().openGui(e.getSession(), "atlas.mudretz");
    }

}
