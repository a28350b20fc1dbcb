/*
 * Shows a living entity to clients as a player-type client entity with an optional skin. The skin
 * is applied off the calling thread and the shell is then respawned. On death, the client entity's
 * equipment is cleared and resent.
 */
package net.drasavel.atlas.service.shell;

import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.skin.data.Skin;
import net.drasavel.core.api.AsyncScheduler;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;

public class PlayerShell extends EntityShellLiving {

    public PlayerShell(LivingEntity entity, String holoName, Skin skin) {
        super(entity, EntityType.PLAYER, holoName);
        setSkin(skin);
    }

    @Override
    public Player getClientEntity() {
        return (Player) super.getClientEntity();
    }

    /**
     * A null skin is ignored. Otherwise, the skin change and the respawn run later on the async
     * scheduler, so this method returns before the new skin shows.
     */
    public void setSkin(Skin skin) throws ClassCastException {
        if (skin != null) {
            AsyncScheduler.run(() -> {
                PlayerUtils.setSkin(getClientEntity(), skin);
                respawn();
            });
        }
    }

    @Override
    public void onDeath(EntityDeathEvent event) {
        super.onDeath(event);
        // Clearing changes only the server-side equipment object; sendEquipmentEntity then pushes
        // the now-empty slots to view.
        getClientEntity().getEquipment().clear();
        NMS.getSender().sendEquipmentEntity(view, getClientEntity());
    }

}
