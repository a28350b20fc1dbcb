/*
 * Turns a configured region into a mining area by listening for block break and place events
 * inside it. Initialisation runs after injection and again on every config reload. It resolves the
 * region by name, builds a weighted material collector, and registers one schematic per configured
 * rock position. Survival players may break only whitelisted blocks, which drop straight into
 * their inventory. Rock positions are recreated from their schematic after a delay, and other
 * whitelisted blocks are set back to their old type after a random delay. Placing blocks in the
 * region is cancelled for anyone not in creative mode.
 */
package net.drasavel.atlas.service.work.miner;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionService;
import net.drasavel.bukkit.service.gamesystems.holo.HoloBackTimer;
import net.drasavel.bukkit.service.world.schematic.SchematicService;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.util.RandomUtils;
import net.drasavel.core.util.collectors.RandomCollector;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MinerService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(MinerService.class.getName());

    @Autowired
    private RegionService regionService;

    /**
     * Stays null when the configured region name is not found, and both event handlers then do
     * nothing.
     */
    private Region region;
    /**
     * Maps each configured rock position to its index i, which forms the schematic name "rock_i"
     * used for both registration and restoring.
     */
    private HashMap<Location, Integer> rockLocations;
    private RandomCollector materials;

    /**
     * Runs after Spring has injected regionService, which initMine needs to resolve the region.
     */
    @PostConstruct
    public void onInit(){
        initMine(getConfig());
    }

    /**
     * If the region is missing after a reload, region becomes null but the maps from the earlier
     * load are left as they were.
     */
    @Override
    public void afterConfigReload(){
        initMine(getConfig());
    }

    private void initMine(BukkitConfig cfg){
        // Writes the default name "miner" into the config only when the key is absent, so
        // getString below always finds a value.
        cfg.setIfNotExist("region-name", "miner");

        String regionName = cfg.getString("region-name");
        region = regionService.getRegion(regionName);
        if (region != null) {
            initMaterials();
            initRocks();
        }
        else {
            log.warning("[Miner] Регион с названием "+regionName+" не найден");
        }
    }

    //Создаем рандомайзер с материалами для копки
    private void initMaterials() {
        materials = new RandomCollector();
        for(String res : getConfig().getStringList("materials")){
            // Each entry has the form "name:weight". For example, "STONE:5" adds "STONE" with
            // weight 5. An entry without a colon throws ArrayIndexOutOfBoundsException, and a
            // non-numeric weight throws NumberFormatException.
            String[] s = res.split(":");
            materials.addObject(s[0], Integer.parseInt(s[1]));
        }
    }

    //Cоздаем камушки
    private void initRocks() {
        // The map is replaced before reading, so a reload drops positions that are no longer
        // configured. The local list below shadows this field, which is why the loop writes
        // through this.
        rockLocations = new HashMap<>();
        List<Location> rockLocations = getConfig().getLocationList("rocks");
        if (rockLocations.isEmpty()){
            log.warning("[AutoMine] Отсутствуют позиции камней для Авто-шахты.");
            return;
        }
        else {
            int i = 0;
            for (Location location : rockLocations){ // TODO Оптимизировать этот шлак
                // The i-th location gets the name "rock_i". For example, the third configured
                // location becomes "rock_2".
                SchematicService.registerSchematic("rock_" + i);
                SchematicService.createSchematic("rock_" + i, location);
                this.rockLocations.put(location, i);
                i++;
            }
        }

    }


    @EventHandler
    public void onBlockBreakEvent(BlockBreakEvent event){
        // Only survival players are handled. Players in other modes break blocks freely, even
        // inside the region.
        if(event.getPlayer().getGameMode() != GameMode.SURVIVAL) return;

        if(region != null && region.isContains(event.getBlock().getLocation())){

            Block block = event.getBlock();
            if(isGoodBlock(block.getType())){
                // Drops go straight into the player's inventory, using the Fortune
                // (LOOT_BONUS_BLOCKS) level of the held item.
                PlayerUtils.giveItemsNaturally(event.getPlayer(), block.getDrops(), event.getPlayer().getItemInHand().getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS));

                // Turns off the world drops, so the items handed over above are not also dropped
                // on the ground.
                event.setDropItems(false);

                // The block still has its original type while the event runs.
                Material material = event.getBlock().getType();
                Location blockLoc = event.getBlock().getLocation();

                switch (material){
                    case STONE_BRICKS:
                    case STONE:
                    case COBBLESTONE:
                    case GRANITE:
                    case ANDESITE:
                    case DIORITE:
                        // Stone-type blocks that are not at a registered rock position get no
                        // restore scheduled here.
                        if(rockLocations.containsKey(blockLoc)) {
                            // The hologram sits at the block's horizontal centre, 1.5 blocks below
                            // its corner.
                            new HoloBackTimer(blockLoc.clone().add(.5, -1.5, .5), 70);
                            // The schematic name is looked up from the map when the delayed task
                            // runs, not when it is scheduled.
                            Scheduler.later(() -> SchematicService.createSchematic("rock_" + rockLocations.get(blockLoc), blockLoc), 1400);
                        }
                        break;
                    default:
                        // The block still has its original type while the event runs, so material
                        // holds the type restored later.

                        int rand = 0; // Рандомная задержка воспроизведения станадртной воспроизведения блока
                        // Draws are repeated until one is at least 160, so very short delays never
                        // occur. For example, a draw of 90 is discarded and a draw of 2500 is
                        // used.
                        while (rand < 160)
                            rand = RandomUtils.nextInt(4000);

                        Scheduler.later(() -> {
                                    // Restores the type captured before the break, and plays the
                                    // block-step effect where the block stands.
                                    block.setType(material);
                                    block.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, 1);
                                }, rand);
                        break;
                }

                // Awards 1 exp only when nextInt(2) returns 1.
                if (RandomUtils.nextInt(2) == 1) {
                    AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(Session.getSession(event.getPlayer()));
                    atlasPlayer.addExp(1);
                }


            }
            else {
                // Whitelisted material is required: survival players cannot break any other block
                // inside the region.
                event.setCancelled(true);
            }
        }
    }
    @EventHandler
    public void onPlaceBlockEvent(BlockPlaceEvent event){
        // Every game mode except creative is blocked, which is wider than the survival-only check
        // used for breaking.
        if(region != null && region.isContains(event.getBlock().getLocation())
            && event.getPlayer().getGameMode() != GameMode.CREATIVE)
            event.setCancelled(true);
    }


    /**
     * Any material not listed falls through to false.
     */
    private boolean isGoodBlock(Material type){
        switch (type) {
            case STONE_BRICKS:
            case STONE:
            case ANDESITE:
            case DIORITE:
            case GRASS_BLOCK:
            case GRAVEL:
            case CYAN_TERRACOTTA:
            case END_STONE:
            case COARSE_DIRT:
            case PODZOL:
            case DIRT:
                return true;
        }
        return false;
    }


}
