/*
 * Stand-in for the framework's ConfigurableNPC (outside code that cannot be had): a client entity
 * (for PLAYER, a fake player carrying the NPC's name) with two lines of text over it, "lang:key"
 * lines translated for each player; a player's right-click reaches onClick.
 */
package net.drasavel.bukkit.service.gamesystems.npc;

import com.comphenix.protocol.wrappers.WrappedGameProfile;

import net.drasavel.bukkit.api.cliententity.ClientEntity;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Skin;
import net.drasavel.core.util.MyObject;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class ConfigurableNPC extends ClientEntity {

    private final Entity entity;

    /**
     * @param skin         the skin it starts with (a fake player's), or null
     * @param linesVisible whether the lines are shown
     */
    public ConfigurableNPC(Location location, EntityType type, String name, String line1, String line2, Skin skin, boolean linesVisible) {
        entity = NMS.getManager().createEntity(location, type);
        if (entity instanceof Player) {
            new MyObject(WrappedGameProfile.fromPlayer((Player) entity).getHandle()).setField("name", name);
        }
        entity.setCustomName(line1 + "\n" + line2);
        entity.setCustomNameVisible(linesVisible);
        setSkin(skin);
    }

    /** Dresses a fake player in the skin and shows it again; null changes nothing. */
    public void setSkin(Skin skin) {
        if (skin != null && entity instanceof Player) {
            PlayerUtils.setSkin((Player) entity, skin);
            getViewers().forEach(player -> {
                hide(player);
                show(player);
            });
        }
    }

    @Override
    public Location getLocation() {
        return entity.getLocation();
    }

    @Override
    public int getEntityId() {
        return entity.getEntityId();
    }

    @Override
    protected void show(Player player) {
        NMS.getSender().sendSpawnEntity(player, entity);
    }

    @Override
    protected void hide(Player player) {
        NMS.getSender().sendDestroyEntity(player, entity);
    }
}
