/*
 * Represents a buyable building inside a region whose look at each level is copied from templates
 * in the world "buildings1", placed at (size * id, 40, size * level). levelUp, levelDown, remove
 * and sell rewrite every differing block at once. The gradual path works differently:
 * startBuildNewLevel counts the needed materials and records the differing blocks, then setBlock
 * places them one by one in random order, paying for each from the owner's chest, until
 * endBuildNewLevel frees the helpers. That gradual build shares pasteBlocks, needBlocks, chest and
 * defaultDelay across these calls. Owner, level and max level are kept in HouseService's config.
 */
package net.drasavel.atlas.service.atlas.buildings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.buildings.house.HouseService;
import net.drasavel.atlas.service.atlas.employee.Helper;
import net.drasavel.atlas.service.atlas.employee.HelperState;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.util.InventoryUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitTask;

public abstract class Build {

    final int id;
    private final BuildType type;
    private final Region region;
    private int level;
    private int maxLevel;
    private final int price;
    /**
     * Maps each region block to its template block for the level under construction. setBlock
     * drains it, and an empty map means no gradual build is running.
     */
    private final HashMap<Block, Block> pasteBlocks = new HashMap<>();
    /**
     * Delay for each placed block. The first builder keeps 120 and every extra one subtracts 20,
     * giving 120, 100, 80, 60, 40, 20. Once it reaches 20 the next builder is refused, which
     * allows six builders per gradual build.
     */
    private int defaultDelay = 120;
    private final List<Helper> builders = new ArrayList<>();
    private final List<BukkitTask> followTasks = new ArrayList<>();
    private Inventory chest;
    /**
     * Maps each material to the count still missing for the next level; it is null once a gradual
     * build ends.
     */
    private Map<Material, Integer> needBlocks;

    /**
     * Session id of the owner; sell sets it to 0.
     */
    private int owner;

    public Build(int id, final BuildType type, Region region, int level, int maxLevel, int price, int owner) {
        this.id = id;
        this.type = type;
        this.region = region;
        this.level = level;
        this.maxLevel = maxLevel;
        this.price = price;
        this.owner = owner;
    }

    /**
     * Instant upgrade: no helpers or chest are involved, and the region is rewritten to the new
     * level's template at once.
     */
    public boolean levelUp() {
        if(level < maxLevel) {
            level += 1;

            spawnStateByLevel();
            return true;
        }
        return false;
    }

    public boolean startBuildNewLevel(final Helper builder) {
        if(level < maxLevel) {
            // A refused helper still yields true; only false means the building is already at its
            // max level.
            if(defaultDelay < 21) {
                builder.getOwner().sendTranslation("atlas.build.level_up.chat.max_helpers");
                return true;
            }
            // The chest must be read before setBlock, because getCurrentDelay takes materials from
            // it.
            chest = builder.getOwner().getMetadata("atlas-home-chest");
            System.out.println("Установлен сундук " + chest);
            builders.add(builder);
            builder.setState(HelperState.WORK);
            builder.spawn();
            // The builder follows the owner until the level's placement ends.
            followTasks.add(Scheduler.timer(() -> {
                builder.setMoveTarget(builder.getOwner().getPlayer().getLocation());
            }, 20, 20));
            // Only the first builder of a level counts the needed blocks, snapshots the differences
            // and starts the placement chain; later builders only speed it up.
            if(pasteBlocks == null || pasteBlocks.isEmpty()) {
                updateNeedBlocks();
                registerPasteBlocks();
                setBlock();
            }
            else defaultDelay -= 20;
            return true;
        }
        return false;
    }

    /**
     * Maps each differing region block to its template block. Outer x/z rows are skipped and y
     * runs 40 to 189. Example: SMALL_HOME, id 2, level 1 gives a template at x=60, z=60.
     */
    private void registerPasteBlocks() {
        Location min = region.getPoints().get(0);
        min.setY(40);

        int size = type.getSize();

        Location offset = new Location(Bukkit.getWorld("buildings1"), size * id, 40, size * (level + 1));
        // Region and template share the same relative (x, y, z), so both blocks describe the same
        // spot of the building.
        for (int y = 0; y < 150; y++) {
            for (int x = 1; x < size - 1; x++) {
                for (int z = 1; z < size - 1; z++) {
                    Block worldBlock = min.clone().add(x, y, z).getBlock();
                    Block buildWorldBlock = offset.clone().add(x, y, z).getBlock();
                    // A block counts as differing if either its material or its full block data
                    // differ.
                    if (worldBlock.getType() != buildWorldBlock.getType() || !worldBlock.getBlockData().equals(buildWorldBlock.getBlockData())) {
                        pasteBlocks.put(worldBlock, buildWorldBlock);
                    }
                }
            }
        }
    }

    private void setBlock() {
        // Blocks are placed in random order, one per scheduled step.
        Block worldBlock = (Block) RandomUtils.getRandomObject(pasteBlocks.keySet().toArray());
        Block buildWorldBlock = pasteBlocks.get(worldBlock);
        int delay = getCurrentDelay(buildWorldBlock);
        // A zero delay means neither the material nor a substitute is in the chest. The block is
        // then dropped without being placed, its needBlocks entry stays, and the level will not
        // rise.
        if(delay != 0) {
            Scheduler.later(() -> {
                if(pasteBlocks.size() != 0) {
                    worldBlock.setType(buildWorldBlock.getType());
                    worldBlock.setBlockData(buildWorldBlock.getBlockData());
                    worldBlock.getWorld().playEffect(worldBlock.getLocation(), Effect.STEP_SOUND, 1);
                    pasteBlocks.remove(worldBlock);
                    // Each placed block triggers the next pick, so a single chain runs until the
                    // map is empty and then ends the level.
                    if(pasteBlocks.size() != 0) setBlock();
                    else endBuildNewLevel();
                }
            }, delay);
        } else {
            pasteBlocks.remove(worldBlock);
            if(pasteBlocks.size() != 0) setBlock();
            else endBuildNewLevel();
        }


    }

    private void endBuildNewLevel() {
        defaultDelay = 120;
        // Stops the follow timers started for each builder.
        followTasks.forEach(BukkitTask::cancel);
        followTasks.clear();
        // The level rises only if every needed block was placed. needBlocks is then cleared so
        // getNeedBlocks recomputes.
        if(needBlocks.isEmpty()) {
            level += 1;
            Session.getSession(owner).sendTranslation("atlas.house.chat.level_up.done");
        }
        else Session.getSession(owner).sendTranslation("atlas.house.chat.level_up.not_done");
        builders.forEach(builder -> {
            builder.setState(HelperState.FREE);
            DefaultGuiService.getInstance().reloadGui(Session.getSession(owner), "atlas.house.level.up");
        });
        needBlocks = null;
    }

    /**
     * Material in the chest (or air) costs defaultDelay and one item. A substitute from
     * HouseService.isReplaced costs twice that. Otherwise the result is 0. With defaultDelay 100
     * that gives 100 or 200. A placed block is taken off needBlocks.
     */
    private int getCurrentDelay(Block buildWorldBlock) {
        int delay = 0;
        if(!chest.contains(buildWorldBlock.getType()) && buildWorldBlock.getType() != Material.AIR) {
            Material replace = HouseService.isReplaced(buildWorldBlock.getType());
            if(replace != null && chest.contains(replace)) {
                InventoryUtils.removeMaterials(chest, replace, 1);
                delay = defaultDelay * 2;
            }
        }
        else {
            delay = defaultDelay;
            InventoryUtils.removeMaterials(chest, buildWorldBlock.getType(), 1);
        }
        if(delay != 0 && needBlocks.containsKey(buildWorldBlock.getType())) {
            // Counts the material down. computeIfPresent drops the entry when the lambda returns
            // null, so 2 becomes 1 and then the entry disappears, which endBuildNewLevel reads as
            // done once every entry is gone.
            needBlocks.computeIfPresent(buildWorldBlock.getType(), (material, amount) -> amount > 1 ? amount - 1 : null);
            DefaultGuiService.getInstance().reloadGui(Session.getSession(owner), "atlas.house.need.blocks");
        }
        return delay;
    }

    public void levelDown() {
        // Rebuilds the region from the template of the lowered level.
        level -= 1;

        spawnStateByLevel();
    }

    private void spawnStateByLevel() {
        spawnStateByLevel(level);
    }

    /**
     * Copies the level's template at (size * id, 40, size * level) into the region, y 40 to 189,
     * skipping the outer ring.
     */
    private void spawnStateByLevel(int level) {
        Location min = region.getPoints().get(0);
        min.setY(40);

        int size = type.getSize();

        Location offset = new Location(Bukkit.getWorld("buildings1"), size * id, 40, size * level);
        for (int x = 1; x < size - 1; x++) {
            for (int y = 0; y < 150; y++) {
                for (int z = 1; z < size - 1; z++) {
                    Block worldBlock = min.clone().add(x, y, z).getBlock();
                    Block buildWorldBlock = offset.clone().add(x, y, z).getBlock();
                    if (worldBlock.getType() != buildWorldBlock.getType() || !worldBlock.getBlockData().equals(buildWorldBlock.getBlockData())) {
                        worldBlock.setType(buildWorldBlock.getType());
                        worldBlock.setBlockData(buildWorldBlock.getBlockData());
                    }
                }
            }
        }
    }



    public void remove() {
        // Resets only the level and the region to level 1; the owner and the config stay as they
        // are.
        level = 1;
        spawnStateByLevel();
    }

    public void buy(final Session session) {
        // The owner is written to the config here; it reaches disk on a later save such as
        // onDelete at shutdown.
        owner = session.getId();
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        atlasPlayer.addBuild(this);
        region.addMember(session.getId());
        HouseService.getInstance().getConfig().set("houses." + id + ".owner", session.getId());
        DefaultGuiService.getInstance().openGui(session, "atlas.house");
    }

    public void sell() {
        // The owner's AtlasPlayer and session are looked up before owner is reset to 0, so the
        // message still reaches the seller.
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(owner);
        atlasPlayer.removeBuild(this);
        region.removeMember(owner);
        HouseService.getInstance().getConfig().set("houses." + id + ".owner", 0);
        Session.getSession(owner).sendTranslation("atlas.house.chat.sell");
        owner = 0;
        level = 1;
        spawnStateByLevel();
    }

    /**
     * Writes level and owner back and saves; HouseService calls it at shutdown.
     */
    public void onDelete() {
        HouseService.getInstance().getConfig().set("houses." + id + ".level", level);
        HouseService.getInstance().getConfig().set("houses." + id + ".owner", owner);
        HouseService.getInstance().getConfig().save();
    }

    public void setMaxLevel(int newLevel) {
        // Unlike level and owner, the max level is saved to disk immediately.
        maxLevel = newLevel;
        HouseService.getInstance().getConfig().set("houses." + id + ".max-level", newLevel);
        HouseService.getInstance().getConfig().save();
    }

    public void delete() {
        // Setting the section to null removes the whole house entry; the house leaves the list too.
        HouseService.getInstance().getConfig().set("houses." + id, null);
        HouseService.getInstance().getConfig().save();
        HouseService.getHouseList().remove(id);
    }

    public Map<Material, Integer> getNeedBlocks() {
        // A null or empty map triggers a fresh scan, so a level with nothing missing is rescanned
        // on every call.
        if(needBlocks == null || needBlocks.isEmpty())
            updateNeedBlocks();

        return needBlocks;
    }

    private void updateNeedBlocks() {
        needBlocks = new HashMap<>();
        Location min = region.getPoints().get(0);
        min.setY(40);

        int size = type.getSize();

        // Scans against the next level's template, level + 1, and counts each differing position
        // under the template's material, air included. Example: three differing positions where
        // the template holds STONE give {STONE=3}.
        Location offset = new Location(Bukkit.getWorld("buildings1"), size * id, 40, size * (level + 1));
        for (int y = 0; y < 150; y++) {
            for (int x = 1; x < size - 1; x++) {
                for (int z = 1; z < size - 1; z++) {
                    Block worldBlock = min.clone().add(x, y, z).getBlock();
                    Block buildWorldBlock = offset.clone().add(x, y, z).getBlock();
                    if (worldBlock.getType() != buildWorldBlock.getType() || !worldBlock.getBlockData().equals(buildWorldBlock.getBlockData())) {
                        if(needBlocks.containsKey(buildWorldBlock.getType()))
                            needBlocks.replace(buildWorldBlock.getType(), needBlocks.get(buildWorldBlock.getType()) + 1);
                        else needBlocks.put(buildWorldBlock.getType(), 1);
                    }
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public BuildType getType() {
        return type;
    }

    public Region getRegion() {
        return region;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getPrice() {
        return price;
    }

    public Inventory getChest() {
        return chest;
    }

    public int getOwner() {
        return owner;
    }
}
