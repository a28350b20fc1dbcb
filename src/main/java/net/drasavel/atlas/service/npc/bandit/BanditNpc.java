/*
 * Player-shaped NPC keyed "bandit", built at the given location, which overrides nothing, so it
 * keeps ConfigurableNPC's behaviour.
 */
package net.drasavel.atlas.service.npc.bandit;

import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class BanditNpc extends ConfigurableNPC {

    public BanditNpc(Location spawnLocation) {
        super(spawnLocation, EntityType.PLAYER, "bandit", "lang:click_me", "lang:atlas.bandit", null, true);
    }

}
