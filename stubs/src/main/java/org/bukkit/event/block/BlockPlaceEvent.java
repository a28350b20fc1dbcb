/*
 * Stand-in for the Minecraft server's org.bukkit.event.block.BlockPlaceEvent (host, not rebuilt).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, the replaced state, the block placed against and the hand are stored without
 * getters, and canBuild has no setter.
 */
public class BlockPlaceEvent extends BlockEvent implements Cancellable {

    private BlockState blockReplacedState;
    private Block blockAgainst;
    private ItemStack itemInHand;
    private Player player;
    private boolean canBuild;
    private EquipmentSlot hand;
    private boolean cancelled;

    public BlockPlaceEvent(Block block, BlockState blockReplacedState, Block blockAgainst, ItemStack itemInHand, Player player, boolean canBuild, EquipmentSlot hand) {
        super(block);
        this.blockReplacedState = blockReplacedState;
        this.blockAgainst = blockAgainst;
        this.itemInHand = itemInHand;
        this.player = player;
        this.canBuild = canBuild;
        this.hand = hand;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCanBuild() {
        return canBuild;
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
