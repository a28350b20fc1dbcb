/*
 * Runs a tree-felling job inside a configured region. On startup and config reload it finds the
 * region, then registers one schematic per location in the trees config list and records each
 * location's index. When a player who is not in creative interacts with the bottom log of a tree,
 * a damage value in the block's metadata rises with a chance set by the held item. Once it reaches
 * 10, the next interaction resets it and, if three logs stand above, starts a RunnableBreak, while
 * registered trees are replanted and rebuilt after delays. Other handlers lock axes while the
 * session has break_tree metadata and turn falling blocks carrying drop metadata into dropped
 * items.
 */
package net.drasavel.atlas.service.work.forester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.work.forester.breaktree.BreakTreeService;
import net.drasavel.atlas.service.work.forester.breaktree.RunnableBreak;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionService;
import net.drasavel.bukkit.service.gamesystems.holo.HoloBackTimer;
import net.drasavel.bukkit.service.world.schematic.SchematicService;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ForesterService extends BukkitConfigurableService implements Listener {
    private static final Logger log = Logger.getLogger(ForesterService.class.getName());
    @Autowired
    private RegionService regionService;
    @Autowired
    private BreakTreeService breakTreeService;

    private Region region;
    /**
     * Maps each configured tree location to its index k, which names its schematic tree_k; only an
     * exact location key matches.
     */
    private HashMap<Location,Integer> treesLocations = new HashMap<>();


    @PostConstruct
    public void onInit() {
        initMine(getConfig());
    }


    @Override
    public void afterConfigReload() {
        initMine(getConfig());
    }

    private void initMine(BukkitConfig config) {

        // Cleared first so a reload whose region is missing leaves no old trees registered.
        this.treesLocations.clear();
        //определяем регион шахты
        config.setIfNotExist("region-name", "forester");
        String regionName = config.getString("region-name");
        this.region = this.regionService.getRegion(regionName);
        if (region != null) {
            initTrees();
        } else {
            log.warning("[Forester] Регион с названием " + regionName + " не найден");
        }

    }

    /**
     * Each location gets a schematic registered and created under tree_k, where k is its position
     * in the list, so reordering the config changes which name each location gets.
     */
    private void initTrees() {
        this.treesLocations = new HashMap<>();
        List<Location> treesLocations = this.getConfig().getLocationList("trees");
        if (treesLocations.isEmpty()) {
            log.warning("[Forester] Отсутствуют позиции деревьев для работы Дровосека.");
        } else {
            int k=0;
            for (Location location : treesLocations) {
                SchematicService.registerSchematic("tree_"+k);
                SchematicService.createSchematic("tree_"+k, location);
                this.treesLocations.put(location,k);
                k++;
            }
        }
    }

    @EventHandler
    public void onPlayerDamageBlock (PlayerInteractEvent e){
        Player player = e.getPlayer();
        Block clickedBlock = e.getClickedBlock();

        // Creative players are ignored; every other game mode is handled.
        if (player.getGameMode() == GameMode.CREATIVE){return;}
        if (clickedBlock==null){return;}
        if (!isLog(clickedBlock)){return;}
        Location blockLocation = clickedBlock.getLocation();

        if (region == null || !region.isContains(blockLocation)){return;}

        // Compares enum declaration order, so only actions declared before RIGHT_CLICK_BLOCK get
        // the hint; handling continues either way.
        if (e.getAction().compareTo(Action.RIGHT_CLICK_BLOCK) < 0){player.sendMessage("Используй зажатую ПКМ, для быстрой србуки дерева");}

        Session session = Session.getSession(player);

        // Work must start at the bottom log: the block below has to be grass or dirt.
        if (!isGrass(clickedBlock.getRelative(BlockFace.DOWN))) {
            PlayerUtils.sendActionBar(session, Message.getTranslation("tree.automine.руби_снизу", session.getLang()),1);
            return;
        }

        ItemStack item = e.getPlayer().getItemInHand();

        // chanse is a percentage: a diamond axe gives 55, so each interaction raises damage when
        // the roll of 0–99 is below 55.
        int chanse = getChanse(item.getType());
        int damage = getDamage(clickedBlock);
        // Damage climbs from 0 to 10 one step per successful roll; the interaction after it
        // reaches 10 fells the tree.
        if (damage < 10) {
            int random = RandomUtils.nextInt(100);
            if (random < chanse) {
                this.setDamage(clickedBlock, damage + 1);
                NMS.getSender().sendDamageBlock(player, clickedBlock, this.getDamage(clickedBlock));
            } else {
                // On a failed roll the unchanged damage is sent again.
                NMS.getSender().sendDamageBlock(player, clickedBlock, damage);
            }
        } else {
            // Damage is reset before the height check, so a tree that is too short also loses its
            // progress.
            this.setDamage(clickedBlock, 0);
            NMS.getSender().sendDamageBlock(player, clickedBlock, 0);
            Block current = clickedBlock;
            // Needs three further logs above the clicked one; otherwise handling stops with
            // nothing felled and no experience.
            for (int i = 0; i < 3; i++) {
                current = current.getRelative(BlockFace.UP);
                if (!isLog(current)) return;
            }

            // Only these four axes are passed through; a wooden axe, like any other item, is
            // replaced by an AIR stack.
            if (item.getType() == Material.DIAMOND_AXE||item.getType() == Material.IRON_AXE||item.getType() == Material.GOLDEN_AXE||item.getType() == Material.STONE_AXE) {
                new RunnableBreak(session, clickedBlock, item, breakTreeService).start();
            }else{
                new RunnableBreak(session, clickedBlock, new ItemStack(Material.AIR), breakTreeService).start();
            }
            // For a registered tree, the base becomes a sapling after a delay of 20, a
            // HoloBackTimer is created 1.5 below the block centred on it, and the tree_k schematic
            // is recreated at the location after a delay of 1400.
            if (treesLocations.containsKey(blockLocation)) {
                Scheduler.later(()->{clickedBlock.setType(Material.OAK_SAPLING);},20L);
                new HoloBackTimer(blockLocation.clone().add(0.5,-1.5,0.5),70);
                Scheduler.later(()-> SchematicService.createSchematic("tree_" + treesLocations.get(blockLocation), blockLocation),1400L);
            }
            // Experience is added only when RandomUtils.nextInt(2) returns 1.
            if (RandomUtils.nextInt(2) == 1) {
                AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(Session.getSession(e.getPlayer()));
                atlasPlayer.addExp(1);
            }
        }
    }


    /**
     * Maps the held item to a felling chance out of 100; bare hand (AIR) and any unlisted item get
     * 5.
     */
    private int getChanse(Material type) {
        switch (type) {
            case AIR:
                return 5;
            case WOODEN_AXE:
                return 15;
            case GOLDEN_AXE:
                return 25;
            case STONE_AXE:
                return 35;
            case IRON_AXE:
                return 45;
            case DIAMOND_AXE:
                return 55;
        }
        return 5;
    }

    /**
     * True only for the six listed log types; any other block returns false.
     */
    private boolean isLog(Block block) {
        switch (block.getType()) {
            case ACACIA_LOG:
            case BIRCH_LOG:
            case DARK_OAK_LOG:
            case JUNGLE_LOG:
            case SPRUCE_LOG:
            case OAK_LOG:
                return true;
        }
        return false;
    }
    /**
     * The block under a tree's base must be one of these two for felling to start.
     */
    private boolean isGrass(Block block){
        switch (block.getType()) {
            case GRASS_BLOCK:
            case DIRT:
                return true;
        }
        return false;
    }
    /**
     * damage is stored only if the block already has "damage"; a first call stores 0 whatever is
     * passed. onPlayerDamageBlock always calls getDamage first, which creates the entry.
     */
    public void setDamage(Block block, int damage) {
        if (block.hasMetadata("damage")) {
            block.setMetadata("damage", new FixedMetadataValue(getPlatform().getPlugin(), damage));
        }else{
            block.setMetadata("damage", new FixedMetadataValue(getPlatform().getPlugin(), 0));
        }

    }


    /**
     * Returns the last value in the block's damage metadata, or 0; when the block has none yet it
     * also stores 0, which lets a later setDamage keep its value.
     */
    public int getDamage(Block block) {
        ArrayList<MetadataValue> damage = new ArrayList<>();
        if (block.hasMetadata("damage")) {
            if (block.getMetadata("damage").size() == 0) {
                damage.add(new FixedMetadataValue(getPlatform().getPlugin(), 0));
            } else {
                // With several values under the key, the last one in the list is used.
                damage.add(block.getMetadata("damage").get(block.getMetadata("damage").size()-1));
            }
        } else {
            damage.add(new FixedMetadataValue(getPlatform().getPlugin(), 0));
            block.setMetadata("damage", new FixedMetadataValue(getPlatform().getPlugin(), 0));
        }
        return damage.get(damage.size()-1).asInt();
    }

    @EventHandler
    public void onPlayerDropItemEvent (PlayerDropItemEvent event) {
        final Player player = event.getPlayer();
        // While the session has "break_tree" metadata, axes can't be dropped.
        if (Session.getSession(player).hasMetadata("break_tree")) {
            ItemStack item = event.getItemDrop().getItemStack();
            // Wooden axes are locked here too, though RunnableBreak is never given one.
            if (item.getType().equals(Material.DIAMOND_AXE) || item.getType().equals(Material.IRON_AXE)
                    || item.getType().equals(Material.GOLDEN_AXE) || item.getType().equals(Material.STONE_AXE)
                    || item.getType().equals(Material.WOODEN_AXE)) {
                player.sendMessage("Предмет заблокирован!");
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onInventoryClickEvent (InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();
        // While the session has "break_tree" metadata, clicks on axes in an inventory are
        // cancelled.
        if(Session.getSession(player).hasMetadata("break_tree")) {
            ItemStack item = event.getCurrentItem();
            // A click on an empty slot gives a null item and is let through.
            if (item != null) {
                if (item.getType().equals(Material.DIAMOND_AXE) || item.getType().equals(Material.IRON_AXE)
                        || item.getType().equals(Material.GOLDEN_AXE) || item.getType().equals(Material.STONE_AXE)
                        || item.getType().equals(Material.WOODEN_AXE)) {
                    player.sendMessage("Предмет заблокирован");
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onEntityChangeBlockEvent (EntityChangeBlockEvent event){
        // Only falling blocks are checked for the drop metadata handled here.
        if (event.getEntity().getType().equals(EntityType.FALLING_BLOCK)) {
            FallingBlock fallingBlock = (FallingBlock) event.getEntity();
            // Only the first value is read, and its content is treated as a Collection of
            // ItemStack.
            List<MetadataValue> datas = fallingBlock.getMetadata("drop");
            if (datas.size() != 0) {
                MetadataValue value = datas.get(0);
                if (value != null) {
                    fallingBlock.removeMetadata("drop", value.getOwningPlugin());
                    World world = fallingBlock.getWorld();
                    Location location = fallingBlock.getLocation();
                    for (ItemStack item : (Collection<ItemStack>) value.value()) {
                        world.dropItemNaturally(location, item);
                    }
                    // The entity is removed and the event cancelled so the falling block never
                    // becomes a placed block, leaving only the dropped items.
                    fallingBlock.remove();
                    event.setCancelled(true);
                }
            }
        }
    }

}
