/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.PlayerDeathEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, this carries no death message.
 */
public class PlayerDeathEvent extends EntityDeathEvent {

    public PlayerDeathEvent(Player entity, List<ItemStack> drops, int droppedExp) {
        super(entity, drops, droppedExp);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }
}
