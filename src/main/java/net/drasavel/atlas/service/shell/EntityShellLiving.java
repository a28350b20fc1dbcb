/*
 * Shell for living base entities that also mirrors the base's equipment to viewers. After each
 * spawn the base's equipment is sent to that player. On death the base's equipment is cleared and
 * the now empty set is sent to everyone in the view.
 */
package net.drasavel.atlas.service.shell;

import net.drasavel.bukkit.util.NMS;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;

public class EntityShellLiving extends EntityShell {

    public EntityShellLiving(LivingEntity entity, EntityType clientEntityType, String displayName) {
        super(entity, clientEntityType, displayName);
    }

    @Override
    public void onDeath(EntityDeathEvent event) {
        // Clearing the base entity's real equipment makes the update sent next show empty slots.
        getBaseEntity().getEquipment().clear();
        NMS.getSender().sendEquipmentEntity(view, getBaseEntity());
    }

    @Override
    protected void sendSpawn(Player player) {
        super.sendSpawn(player);
        NMS.getSender().sendEquipmentEntity(player, getBaseEntity());
    }

    @Override
    public LivingEntity getBaseEntity() {
        return (LivingEntity) super.getBaseEntity();
    }
}
