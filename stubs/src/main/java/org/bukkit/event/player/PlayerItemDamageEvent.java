/*
 * Stand-in for the Minecraft server's org.bukkit.event.player.PlayerItemDamageEvent (host, not rebuilt).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, the item has no getter and the damage has no setter.
 */
public class PlayerItemDamageEvent extends PlayerEvent implements Cancellable {

    private ItemStack item;
    private int damage;
    private boolean cancelled;

    public PlayerItemDamageEvent(Player player, ItemStack item, int damage) {
        super(player);
        this.item = item;
        this.damage = damage;
    }

    public int getDamage() {
        return damage;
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
