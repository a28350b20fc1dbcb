/*
 * Shell that shows its base entity as a dropped item carrying the given stack, with an empty
 * display name. Its sendSpawn defers the spawn and metadata packets through the scheduler with
 * zero delay. By the time they run, spawn has already added the player to the view, so the
 * metadata send to the whole view includes them.
 */
package net.drasavel.atlas.service.shell;

import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EntityShellItem extends EntityShell {

    public EntityShellItem(Entity entity, ItemStack item) {
        super(entity, EntityType.DROPPED_ITEM, "");
        getClientEntity().setItemStack(item);
    }

    @Override
    public Item getClientEntity() {
        return (Item) super.getClientEntity();
    }

    @Override
    protected void sendSpawn(Player player) {
        NMS.getManager().setLocation(clientEntity, baseEntity.getLocation());
        Scheduler.later(() -> {
            NMS.getSender().sendSpawnEntity(player, clientEntity);
            NMS.getSender().sendMetadataEntity(view, clientEntity);
        }, 0L);
    }
}
