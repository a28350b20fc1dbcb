/*
 * Player-shaped NPC keyed "helper-seller". A click opens the GUI registered under the key
 * "atlas.helper_seller" for the clicking session, through the shared DefaultGuiService instance.
 */
package net.drasavel.atlas.service.npc.helperseller;

import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class HelperSellerNpc extends ConfigurableNPC {

    public HelperSellerNpc(Location spawnLocation) {
        super(spawnLocation, EntityType.PLAYER, "helper-seller", "lang:click_me", "lang:atlas.helper_seller", null, true);
    }

    @Override
    public void onClick(ClientEntityUseEvent event) {
        DefaultGuiService.getInstance().openGui(event.getSession(), "atlas.helper_seller");
    }

}
