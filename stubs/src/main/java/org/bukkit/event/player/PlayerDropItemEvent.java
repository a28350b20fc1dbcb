/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerDropItemEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {

    private Item itemDrop;
    private boolean cancelled;

    public PlayerDropItemEvent(Player player, Item itemDrop) {
        super(player);
        this.itemDrop = itemDrop;
    }

    public Item getItemDrop() {
        return itemDrop;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
