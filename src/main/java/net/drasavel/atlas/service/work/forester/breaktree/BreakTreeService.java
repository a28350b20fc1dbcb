/*
 * Listens for players breaking logs and, when the broken log rests on grass, dirt or stone with a
 * column of wood blocks above it, cancels the normal break and hands the tree to a RunnableBreak
 * task that fells it over several ticks. The session metadata key "break_tree" is shared with that
 * task: the task sets it on start and clears it on cancel. While that key is present, this
 * listener refuses a second felling and blocks dropping or inventory-clicking a diamond axe.
 * Falling blocks spawned by the task carry their drops under the "drop" metadata key, and the
 * landing handler turns that key into item drops.
 */
package net.drasavel.atlas.service.work.forester.breaktree;

import java.util.Collection;
import java.util.List;

import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Message;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.springframework.stereotype.Service;

@Service
public class BreakTreeService extends BukkitConfigurableService implements Listener {

  @Override
  public void afterConfigReload() {}

  /**
   * Runs after lower-priority listeners and is skipped if any of them already cancelled the break.
   */
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onBlockBreakEvent(BlockBreakEvent event) {
    Player player = event.getPlayer();
    if (!player.hasPermission("drasavel.libs.breaktree"))
      return;

    Block block = event.getBlock();

    if (!isLog(block))
      return;

    // Only a log standing on GRASS_BLOCK, DIRT or STONE counts as a trunk base; otherwise the
    // block breaks the vanilla way.
    if (!isGrassOrStone(block.getRelative(BlockFace.DOWN)))
      return;

    Block current = block;

    // The block directly above must be a wood block, not a log, and the loop below adds three
    // more, so four stacked wood blocks are required; e.g. wood at heights +1 to +3 with air at +4
    // makes this return.
    if (!isWood(current = current.getRelative(BlockFace.UP)))
      return;

    // the trunk must continue with wood blocks for several more blocks upwards
    for (int i = 0; i < 3; i++)
      if (!isWood(current = current.getRelative(BlockFace.UP)))
        return;

    ItemStack item = event.getPlayer().getItemInHand();

    // Holding any item other than the four listed axes only shows an action-bar hint in the
    // session's language, and the block then breaks normally.
    if (item != null
        && !item.getType().equals(Material.DIAMOND_AXE)
        && !item.getType().equals(Material.GOLDEN_AXE)
        && !item.getType().equals(Material.STONE_AXE)
        && !item.getType().equals(Material.IRON_AXE)) {
      PlayerUtils.sendActionBar(
              player, Message.getTranslation("подсказка_быстрая_срубка", Session.getSession(player).getLang()));
      return;
    }

    Session session = Session.getSession(player);

    // One felling per player at a time; the key stays set from RunnableBreak.start until its
    // cancel.
    if (session.hasMetadata("break_tree")) {
      PlayerUtils.sendMessageDenyKey(player, "можно_рубать_одно_дерево");
      return;
    }

    // Cancelling keeps the block in place, so the task's first run turns it into a falling block
    // along with the rest of the tree.
    event.setCancelled(true);
    new RunnableBreak(session, block, item, this).start();
  }

  public boolean isGrassOrStone(Block block) {
    switch (block.getType()) {
      case GRASS_BLOCK:
      case DIRT:
      case STONE:
        return true;
    }
    return false;
  }

  /**
   * Defines what a felling spreads through: RunnableBreak.add queues only neighbours that pass
   * this check, so leaves and both log and wood forms come down.
   */
  public boolean isLogOrLeaves(Block block) {
    switch (block.getType()) {
      case OAK_LOG:
      case BIRCH_LOG:
      case ACACIA_LOG:
      case DARK_OAK_LOG:
      case JUNGLE_LOG:
      case SPRUCE_LOG:

      case OAK_WOOD:
      case BIRCH_WOOD:
      case ACACIA_WOOD:
      case DARK_OAK_WOOD:
      case JUNGLE_WOOD:
      case SPRUCE_WOOD:

      case OAK_LEAVES:
      case BIRCH_LEAVES:
      case ACACIA_LEAVES:
      case DARK_OAK_LEAVES:
      case JUNGLE_LEAVES:
      case SPRUCE_LEAVES:
        return true;
    }
    return false;
  }

  public boolean isLeaves(Block block) {
    switch (block.getType()) {
      case OAK_LEAVES:
      case BIRCH_LEAVES:
      case ACACIA_LEAVES:
      case DARK_OAK_LEAVES:
      case JUNGLE_LEAVES:
      case SPRUCE_LEAVES:
        return true;
    }
    return false;
  }

  public boolean isLog(Block block) {
    switch (block.getType()) {
      case OAK_LOG:
      case BIRCH_LOG:
      case ACACIA_LOG:
      case DARK_OAK_LOG:
      case JUNGLE_LOG:
      case SPRUCE_LOG:
        return true;
    }
    return false;
  }

  public boolean isWoodOrLog(Block block) {
    switch (block.getType()) {
      case OAK_LOG:
      case BIRCH_LOG:
      case ACACIA_LOG:
      case DARK_OAK_LOG:
      case JUNGLE_LOG:
      case SPRUCE_LOG:

      case OAK_WOOD:
      case BIRCH_WOOD:
      case ACACIA_WOOD:
      case DARK_OAK_WOOD:
      case JUNGLE_WOOD:
      case SPRUCE_WOOD:
        return true;
    }
    return false;
  }

  public boolean isWood(Block block) {
    switch (block.getType()) {
      case OAK_WOOD:
      case BIRCH_WOOD:
      case ACACIA_WOOD:
      case DARK_OAK_WOOD:
      case JUNGLE_WOOD:
      case SPRUCE_WOOD:
        return true;
    }
    return false;
  }

  /**
   * While a felling runs, dropping a diamond axe is cancelled with a message; other items drop
   * normally.
   */
  @EventHandler
  public void onPlayerDropItemEvent(PlayerDropItemEvent event) {
    Session session = Session.getSession(event.getPlayer());
    if (session.hasMetadata("break_tree")) {
      ItemStack item = event.getItemDrop().getItemStack();
      if (item.getType().equals(MaterialUtils.getMaterial("DIAMOND_AXE"))) {
        PlayerUtils.sendMessageDenyKey(event.getPlayer(), "предмет_временно_заблокирован");
        event.setCancelled(true);
      }
    }
  }

  /**
   * Same lock for inventory clicks on a slot holding a diamond axe during a felling; the cast
   * assumes the clicker is a Player.
   */
  @EventHandler
  public void onInventoryClickEvent(InventoryClickEvent event) {
    Session session = Session.getSession((Player) event.getWhoClicked());
    if (session.hasMetadata("break_tree")) {
      ItemStack item = event.getCurrentItem();
      if (item != null && item.getType().equals(MaterialUtils.getMaterial("DIAMOND_AXE"))) {
        PlayerUtils.sendMessageDenyKey(session.getPlayer(), "предмет_временно_заблокирован");
        event.setCancelled(true);
      }
    }
  }

  // a falling block from a felled tree lands: drop its stored items instead of placing it
  @EventHandler
  public void onEntityChangeBlockEvent(EntityChangeBlockEvent event) {
    if (event.getEntity().getType().equals(EntityType.FALLING_BLOCK)) {
      FallingBlock fallingBlock = (FallingBlock) event.getEntity();
      List<MetadataValue> datas = fallingBlock.getMetadata("drop");
      // Falling blocks not spawned by the felling task carry no "drop" metadata and land normally.
      if (datas == null || datas.size() == 0) return;
      MetadataValue value = datas.get(0);
      if (value != null) {
        // With the key removed and the entity removed below, RunnableBreak's delayed cleanup finds
        // this entity dead and skips it, so its items drop only once.
        fallingBlock.removeMetadata("drop", value.getOwningPlugin());
        World world = fallingBlock.getWorld();
        Location location = fallingBlock.getLocation();
        // The value is the Block.getDrops collection stored by RunnableBreak, hence the unchecked
        // cast.
        for (ItemStack item : (Collection<ItemStack>) value.value())
          world.dropItemNaturally(location, item);
        fallingBlock.remove();
        // Cancelling the change stops the falling block from being placed as a block where it
        // landed.
        event.setCancelled(true);
      }
    }
  }
}
