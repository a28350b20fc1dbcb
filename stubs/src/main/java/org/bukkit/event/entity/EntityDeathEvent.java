/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityDeathEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {

    private List<ItemStack> drops;
    private int droppedExp;

    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops, int droppedExp) {
        super(entity);
        this.drops = drops;
        this.droppedExp = droppedExp;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    /**
     * Unlike Bukkit, the value is only stored, since there is no getDroppedExp to read it.
     */
    public void setDroppedExp(int droppedExp) {
        this.droppedExp = droppedExp;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) super.getEntity();
    }
}
