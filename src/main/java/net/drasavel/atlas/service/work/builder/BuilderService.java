/*
 * Runs a block-placing job inside a configured region. At startup and on each config reload it
 * finds the region, takes its lower point as the start corner and copies one randomly chosen
 * 20×40×20 reference build from the workBuilder world into it, clearing random cells. Survival
 * players who place enchanted red wool inside the region have the block turned into the reference
 * material for that cell and earn coins. The copy and the placement handler share region,
 * startPointRegion, buildNumberSchem, countBlocks and minCountBlocks, and a fresh copy is made
 * once enough cleared blocks are filled back in.
 */
package net.drasavel.atlas.service.work.builder;

import java.util.Random;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionService;
import net.drasavel.bukkit.service.world.region.DefaultRegionService;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BuilderService extends BukkitConfigurableService implements Listener {
    private static final Logger log = Logger.getLogger(BuilderService.class.getName());
    /**
     * Not injected; onInit fills it from DefaultRegionService before initMine runs, so initMine
     * needs it set first.
     */
    private RegionService regionService;
    @Autowired
    private CoinsService coinsService;
    @Autowired
    ContentService contentService;
    /**
     * Null when the configured region name isn't found; onPlaceBlock then ignores every placement.
     */
    private Region region;
    private Location startPointRegion;
    private int countBlocks;
    /**
     * 15% of countBlocks as counted right after a copy; reaching it triggers a new copy.
     */
    private int minCountBlocks;
    /**
     * Index of the current reference build, from 0 to buildAmountSchem-1; the reference's x origin
     * is 20 times it.
     */
    private int buildNumberSchem;
    private int buildAmountSchem;

    @PostConstruct
    public void onInit() {
        this.regionService = DefaultRegionService.getInstance();

        initMine(getConfig());

    }


    @Override
    public void afterConfigReload() {
        initMine(getConfig());
    }

    private void initMine(BukkitConfig config) {
        //определяем регион шахты
        config.setIfNotExist("region-name", "builder");
        String regionName = config.getString("region-name");
        this.region = this.regionService.getRegion(regionName);
        // amount-schem must be positive, since createBuild passes it to Random.nextInt, which
        // throws for zero or less.
        config.setIfNotExist("amount-schem", 2);
        this.buildAmountSchem = config.getInt("amount-schem");
        if (region != null) {
            // Only Y is compared, so the start corner is the lower point, or point 1 when both
            // share a Y; the copy then extends in +x, +y and +z from it.
            if (region.getPoints().get(0).getBlockY()<region.getPoints().get(1).getBlockY()){
                this.startPointRegion = region.getPoints().get(0);
            }else{
                this.startPointRegion = region.getPoints().get(1);
            }
            initBuild();
        } else {
            log.warning("[Builder] Регион с названием " + regionName + " не найден");
        }

    }

    private void initBuild() {
        createBuild();
    }

    private void createBuild() {
        // With the default amount 2, this picks reference 0 (x from 0) or reference 1 (x from 20).
        this.buildNumberSchem = new Random().nextInt(buildAmountSchem);

        String worldName = "workBuilder";
        //Получаем мир, по его названию
        World world = Bukkit.getServer().getWorld(worldName);
        //Если мир не удалось найти
        //В консоль будет выведена ошибка
        if (world != null) {
            Location offsetLoc = new Location(world, 20*buildNumberSchem,61, 0);
            // Cloned so the in-place add and subtract below never move the stored start point.
            Location newLoc = startPointRegion.clone();
            Random rand;
            // If the world is missing, this branch is skipped and the previous counts are kept.
            countBlocks = 0;
            for (int y=0;y<40;y++){
                for (int x=0;x<20;x++){
                    for (int z=0;z<20;z++){
                        rand = new Random();
                        // rn is 0 to 19; values 0–14 (75%) keep the reference block, 15–19 (25%)
                        // clear the cell.
                        int rn = rand.nextInt(20);
                        // Location.add mutates in place, so each offset is undone by the subtract
                        // once the cell is set.
                        newLoc.add(x,y,z);
                        offsetLoc.add(x,y,z);
                        Material material = offsetLoc.getBlock().getType();
                        newLoc.getBlock().setType(material);
                        if (rn<15){
                            newLoc.getBlock().setType(material);
                        }else{
                            newLoc.getBlock().setType(Material.AIR);
                            // Only cleared cells that had a block in the reference count as work
                            // to do.
                            if (Material.AIR!=material) {
                                countBlocks++;
                            }
                        }
                        newLoc.subtract(x, y, z);
                        offsetLoc.subtract(x, y, z);
                    }
                }
            }
            // Integer percent: 400 cleared blocks give 60, so a new copy starts after 340 accepted
            // placements.
            minCountBlocks = (countBlocks * 15)/100;
        }else{
            //Выводим ошибку, если мир не найден
            log.warning("[Builder] Мир с названием " + worldName + " не найден");
        }
    }

    public void minusAmount (){
        countBlocks--;
    }

    @EventHandler
    public void onPlaceBlock(BlockPlaceEvent e){
        Player player = e.getPlayer();
        if (player.getGameMode()!=GameMode.SURVIVAL){return;}
        if (region == null || !region.isContains(e.getBlock().getLocation())){return;}
        Block block = e.getBlock();

        // The only accepted block is red wool carrying at least one enchantment; anything else is
        // cancelled with a message.
        if (!(e.getItemInHand().getType() == Material.RED_WOOL && e.getItemInHand().getItemMeta().hasEnchants())) {
            PlayerUtils.sendActionBar(player, Message.getTranslation("atlas.work.builder.unknown_block", Session.getSession(player).getLang()));
            e.setCancelled(true);
        }else{
            if (region.isContains(block.getLocation())) {
                World world = Bukkit.getServer().getWorld("workBuilder");
                Location startRegion = startPointRegion;
                // Maps the placed block to its reference cell, relative to the start point as in
                // createBuild. For example, with reference 1, a block 3 east, 4 up and 5 south of
                // the start maps to (23, 65, 5).
                Location offsetLoc = new Location(world,20*buildNumberSchem + (-1*startRegion.getBlockX() - -1*block.getX()) ,61 + block.getY() - startRegion.getBlockY(),-1*startRegion.getBlockZ() -  -1*block.getZ());
                // An air reference cell means the spot stays empty, so the placement is refused.
                if (offsetLoc.getBlock().getType()==Material.AIR){
                    PlayerUtils.sendActionBar(player,Message.getTranslation("atlas.work.builder.place_block.false", Session.getSession(player).getLang()));
                    e.setCancelled(true);
                }else {
                    Session session = Session.getSession(player);
                    AsyncScheduler.run(() -> this.coinsService.addCoins(session.getId(), ServerUtils.CURRENT_SERVER_NAME, 2));
                    // Experience is added only when RandomUtils.nextInt(2) returns 1.
                    if (RandomUtils.nextInt(2) == 1) {
                        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
                        atlasPlayer.addExp(1);
                    }
                    e.setCancelled(false);
                    // The placed wool becomes the reference material for that cell.
                    block.setType(offsetLoc.getBlock().getType());
                    PlayerUtils.sendActionBar(player, Message.getTranslation("atlas.work.builder.place_block.true", Session.getSession(player).getLang()));
                    // Per-session count of accepted placements, kept in work-builder metadata and
                    // starting from 0.
                    int count = 0;
                    if (session.hasMetadata("work-builder")) {
                        count = session.getMetadata("work-builder");
                    }
                    count++;
                    session.setMetadata("work-builder", count);
                    minusAmount();
                    // Once remaining blocks fall to the threshold, the region is refilled from a
                    // newly chosen reference.
                    if (countBlocks<=minCountBlocks){
                        createBuild();
                    }
                }
            }
        }
    }
}
