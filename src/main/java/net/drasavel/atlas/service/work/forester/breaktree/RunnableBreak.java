/*
 * Fells a tree as a breadth-first spread from the broken base block, handling one ring of
 * neighbours per run, every 3 ticks. Each run turns every queued block into a falling block
 * holding its drops, sets it to air and queues its log, wood or leaf neighbours in the six axis
 * directions for the next run. Tool wear is charged per non-leaf block through a
 * PlayerItemDamageEvent, and the task stops when nothing is queued or the tool breaks. start marks
 * the session with "break_tree"; cancel clears it and schedules cleanup of falling blocks that
 * have not landed.
 */
package net.drasavel.atlas.service.work.forester.breaktree;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.MaterialUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.FallingBlock;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class RunnableBreak extends BukkitRunnable {

  /**
   * Current frontier; replaced by the next one at the end of each run.
   */
  private List<Block> blocks = new LinkedList<>();
  private final PluginManager pluginManager = Bukkit.getPluginManager();
  /**
   * Every falling block spawned, kept so cancel can drop the items of those still in the air.
   */
  private final List<FallingBlock> fallingBlocks = new LinkedList<>();
  private final ItemStack item;
  private final Session session;
  /**
   * Base block location; its Y is overwritten on each check, so only X and Z matter.
   */
  private final Location locationCenter;
  private final BreakTreeService breakTreeService;

  public RunnableBreak(Session session, Block block, ItemStack item, BreakTreeService breakTreeService) {
    this.item = item;
    this.session = session;
    blocks.add(block);
    locationCenter = block.getLocation();
    this.breakTreeService = breakTreeService;
  }

  @Override
  public void run() {
    List<Block> blocksNew = new LinkedList<>();

    for (Block block : blocks) {
      Location locationNext = block.getLocation();
      // compare horizontal distance only
      locationCenter.setY(locationNext.getY());

      // A block reached from two neighbours is queued twice; the first visit sets it to air, so
      // the second is skipped. The limit is horizontal: from a base at x=0,z=0, a block at
      // x=20,z=25 is about 32.02 away and is skipped.
      if(block.getType().equals(MaterialUtils.getMaterial("AIR")) || locationCenter.distance(locationNext) > 32)
        continue;

      // Other listeners may cancel or change the wear; if cancelled, the block is still felled
      // without wear.
      PlayerItemDamageEvent eventCall = new PlayerItemDamageEvent(session.getPlayer(), item, 1);
      pluginManager.callEvent(eventCall);
      if (!eventCall.isCancelled()) {
        switch (block.getType()) {
          case OAK_LEAVES:
          case BIRCH_LEAVES:
          case ACACIA_LEAVES:
          case DARK_OAK_LEAVES:
          case JUNGLE_LEAVES:
          case SPRUCE_LEAVES:
            // Leaves cost no durability.
            break;
          default:
            item.setDurability((short) (item.getDurability() + eventCall.getDamage()));
        }
        // Durability counts damage taken, so exceeding the material's maximum means the tool is
        // broken: it is taken from the inventory and felling stops, leaving the rest of the tree
        // standing.
        if (item.getDurability() > item.getType().getMaxDurability()) {
          session.getPlayer().getInventory().remove(item);
          cancel();
          return;
        }
      }

      FallingBlock fallingBlock = block.getWorld().spawnFallingBlock(block.getLocation(), block.getType(), block.getData());
      fallingBlocks.add(fallingBlock);
      // Vanilla drops are off; the stored drops, computed for the tool in use, are dropped by the
      // landing handler or by cancel's cleanup.
      fallingBlock.setDropItem(false);
      fallingBlock.setMetadata("drop", new FixedMetadataValue(LibsPlugin.getInstance(), block.getDrops(item)));
      block.setType(MaterialUtils.getMaterial("AIR"));
      add(blocksNew, block.getRelative(BlockFace.DOWN));
      add(blocksNew, block.getRelative(BlockFace.UP));
      add(blocksNew, block.getRelative(BlockFace.EAST));
      add(blocksNew, block.getRelative(BlockFace.SOUTH));
      add(blocksNew, block.getRelative(BlockFace.NORTH));
      add(blocksNew, block.getRelative(BlockFace.WEST));
    }
    blocks = blocksNew;
    // An empty frontier means the whole connected tree has been felled.
    if (blocks.size() == 0) {
      cancel();
    }
  }

  public void add(List<Block> list, Block block) {
    if (breakTreeService.isLogOrLeaves(block))
      list.add(block);
  }

  public void start() {
    // The session is marked before scheduling, so the listener's one-tree check holds from the
    // first run, which starts with zero delay.
    session.setMetadata("break_tree", this);
    runTaskTimer(LibsPlugin.getInstance(), 0, 3);
  }

  @Override
  public synchronized void cancel() throws IllegalStateException {
    super.cancel();
    // Frees the session for another felling as soon as the timer stops.
    session.removeMetadata("break_tree");
    // later, drop the items of falling blocks that never landed
    Bukkit.getScheduler().runTaskLater(LibsPlugin.getInstance(), () -> {
      for (FallingBlock fallingBlock : fallingBlocks) {
        // Blocks that landed were removed by the landing handler and count as dead, so only those
        // still falling after 100 ticks are handled here.
        if (!fallingBlock.isDead()) {
          for (MetadataValue value : fallingBlock.getMetadata("drop")) {
            World world = fallingBlock.getWorld();
            Location location = fallingBlock.getLocation();
            for (ItemStack item : (Collection<ItemStack>) value.value())
              world.dropItemNaturally(location, item);
          }
          fallingBlock.remove();
        }
      }
    }, 100);
  }
}
