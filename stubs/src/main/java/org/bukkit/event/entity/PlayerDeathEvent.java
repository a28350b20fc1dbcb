/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.PlayerDeathEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

    private String deathMessage;

    public PlayerDeathEvent(Player entity, List<ItemStack> drops, int droppedExp, String deathMessage) {
        super(entity, drops, droppedExp);
        this.deathMessage = deathMessage;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    public void setDeathMessage(String deathMessage) {
        this.deathMessage = deathMessage;
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }
}
