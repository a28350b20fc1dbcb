/*
 * Keeps every loaded house in a static id-to-House map, filled from the config's houses section at
 * startup and after each config reload, and registers the three house GUI screens. addHouse builds
 * a cube region for a new house, adds it to the map and writes its fields under the keys that
 * loading reads. As a Bukkit listener, playerOpenChest finds the house whose region holds a
 * clicked chest, stores it in the player's session and opens the buy or house screen. isReplaced
 * is a separate lookup from block materials to six base materials.
 */
package net.drasavel.atlas.service.atlas.buildings.house;

import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.atlas.service.atlas.buildings.BuildType;
import net.drasavel.atlas.service.atlas.buildings.house.gui.buy.IndividualGuiMenuHouseBuy;
import net.drasavel.atlas.service.atlas.buildings.house.gui.levelup.IndividualGuiMenuHouseLevelUp;
import net.drasavel.atlas.service.atlas.buildings.house.gui.menu.IndividualGuiMenuHouse;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.FlagType;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionService;
import net.drasavel.bukkit.api.region.RegionType;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.service.world.region.ConfigurableRegion;
import net.drasavel.bukkit.service.world.region.DefaultRegionService;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HouseService extends BukkitConfigurableService implements Listener {

    /**
     * Set by onEnable and null until it runs; addHouse reads it through getInstance, so calling
     * addHouse before that throws a NullPointerException.
     */
    private static HouseService instance;

    /**
     * Injected by Spring and used only by playerOpenChest to find the region at a clicked block;
     * the static methods cannot reach it.
     */
    @Autowired
    private RegionService regionService;

    //houseList contain all houses
    private final static HashMap<Integer, House> houseList = new HashMap<>();


    /**
     * Plain lookup in the shared static map; an id that was neither loaded from config nor created
     * by addHouse gives null.
     */
    public static House getHouse(int id) {
        return houseList.get(id);
    }

    /**
     * Runs once Spring has injected the bean and again from afterConfigReload. Each key under
     * houses must be a decimal integer: a key such as "a1" makes parseInt throw
     * NumberFormatException and stops loading the remaining keys. put replaces an existing id's
     * House, but the map is not cleared first, so an id removed from the config keeps the House
     * loaded earlier.
     */
    @PostConstruct
    private void onEnable() {
        // Assigned before the loop, so getInstance already works for anything called while houses
        // load.
        instance = this;

        final BukkitConfig config = getConfig();
        for (final String key : config.getKeys("houses")) {
            int id = Integer.parseInt(key);

            // The second argument of each getOrSet is the value used when a house's entry lacks
            // that field; a missing type falls back to HOME, resolved through BuildType.getOf.
            BuildType type = BuildType.getOf(config.getOrSet("houses." + key + ".type", "HOME"));
            // The fallback region name follows the house_<id> scheme that addHouse writes, so key
            // 7 looks for region house_7.
            String regionName = config.getOrSet("houses." + key + ".region", "house_" + id);
            // The House keeps this exact Region object; playerOpenChest later matches houses by
            // reference, so it finds the house only when regionService returns this same instance
            // for the chest's location.
            Region region = DefaultRegionService.getInstance().getRegion(regionName);
            int level = config.getOrSet("houses." + key + ".level", 1);
            int maxLevel = config.getOrSet("houses." + key + ".max-level", 1);
            int price = config.getOrSet("houses." + key + ".price", 100000);
            // An owner of 0 is also what addHouse stores for a fresh house.
            int owner = config.getOrSet("houses." + key + ".owner", 0);

            houseList.put(id, new House(id, type, region, level, maxLevel, price, owner));
        }

        // Each entry pairs a key with a constructor reference for that menu class. playerOpenChest
        // opens atlas.house.buy for unclaimed regions and atlas.house for members, and
        // HousesCommand opens atlas.house; atlas.house.level.up is not opened anywhere in this
        // class.
        DefaultGuiService.getInstance().registerGui("atlas.house", IndividualGuiMenuHouse::new);
        DefaultGuiService.getInstance().registerGui("atlas.house.buy", IndividualGuiMenuHouseBuy::new);
        DefaultGuiService.getInstance().registerGui("atlas.house.level.up", IndividualGuiMenuHouseLevelUp::new);
    }

    @PreDestroy
    private void onDisable() {
        // Calls onDelete on every loaded House when the bean is destroyed; the map keeps its
        // entries afterwards.
        houseList.values().forEach(House::onDelete);
    }

    @Override
    public void afterConfigReload() {
        // Repeats the whole start-up path: instance is reassigned, houses are reloaded over the
        // existing map and the three GUI keys are registered again.
        onEnable();
    }

    /**
     * New ids come from the highest id + 1, so a deleted house's gap is never reused. For example,
     * with houses 1 and 3 loaded the new house gets id 4.
     */
    public static int addHouse(BuildType buildType, Location min) {
        // On an empty map, max gives an empty Optional and orElse(0) makes the first id 1.
        int id = houseList.keySet().stream().max(Integer::compare).orElse(0) + 1;

        int size = buildType.getSize();

        // The cube runs from min to min plus (size, 150, size); for a size of 20 at (100, 64, 200)
        // the far corner is (120, 214, 220). Both corners are clones because Location.add changes
        // the object it is called on, which would otherwise move the caller's location. The region
        // name matches the one written to config below.
        Region region = new ConfigurableRegion("house_" + id, RegionType.CUBE, new Location[] {min.clone(), min.clone().add(size, 150, size)});

        // These four values match the fallbacks onEnable uses, so a house created here reads back
        // the same after a reload.
        int level = 1;
        int maxLevel = 1;
        int price = 100000;
        int owner = 0;

        //save the house in the hashmap houseList
        houseList.put(id, new House(id, buildType, region, level, maxLevel, price, owner));

        //save the house into the config
        String key = String.valueOf(id);
        // getInstance is non-null here only after onEnable has run.
        BukkitConfig config = HouseService.getInstance().getConfig();
        // The type is stored by getTypeName and read back in onEnable through BuildType.getOf.
        config.set("houses." + key + ".type", buildType.getTypeName());
        config.set("houses." + key + ".region", "house_" + id);
        config.set("houses." + key + ".level", level);
        config.set("houses." + key + ".max-level", maxLevel);
        config.set("houses." + key + ".price", price);
        config.set("houses." + key + ".owner", owner);

        return id;
    }

    /**
     * ignoreCancelled = true keeps Bukkit from calling this handler for an event that another
     * listener has already cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void playerOpenChest(PlayerInteractEvent event) {

        // Only survival players reach the house menus; creative, adventure and spectator clicks
        // pass through untouched.
        if (event.getPlayer().getGameMode() != GameMode.SURVIVAL) {
            return;
        }

        // Both left and right clicks on a block count, so hitting a chest also opens the menus.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_BLOCK) {
            return;
        }

        // Guards the getType and getLocation calls below.
        if (event.getClickedBlock() == null) {
            return;
        }

        // Limits the handler to chests and trapped chests; the later cast to Chest relies on this
        // check, since both materials carry a Chest state.
        if (event.getClickedBlock().getType() != Material.TRAPPED_CHEST && event.getClickedBlock().getType() != Material.CHEST) {
            return;
        }

        // The region returned here is the one the house lookup below compares against by
        // reference.
        final Region region = regionService.getPriorityRegionFlag(event.getClickedBlock().getLocation(), FlagType.BREAK);

        final Session session = Session.getSession(event.getPlayer());

        // Matching uses reference equality, so a house is found only if its stored Region is the
        // same object the region service returns. A chest of no house is left alone.
        House house = houseList.values().stream().filter(itHouse -> itHouse.getRegion() == region).findFirst().orElse(null);
        if (house == null) {
            return;
        }

        // Stored before either branch runs, so both screens can read the chosen house under
        // atlas-house. It is also stored when the player is neither a buyer nor a member and no
        // screen opens.
        session.setMetadata("atlas-house", house);

        // A region without members counts as unclaimed: cancelling the event stops the chest
        // interaction, and the buy screen opens instead.
        if (region.getMembers().isEmpty()) {
            //the region does not contain any member
            event.setCancelled(true);

            DefaultGuiService.getInstance().openGui(session, "atlas.house.buy");

        } else if (region.hasMember(session.getId())) {
            //the player is a member of the house region
            event.setCancelled(true);

            // Members get the house screen in place of the chest. A player who is not among a
            // claimed region's members falls past both branches, and the event continues
            // uncancelled.
            DefaultGuiService.getInstance().openGui(session, "atlas.house");

            Chest chest = (Chest) event.getClickedBlock().getState();
            // getBlockInventory gives only this block's own inventory, so for a double chest it
            // holds one half. It is stored after openGui returns.
            session.setMetadata("atlas-home-chest", chest.getBlockInventory());
        }
    }

    /**
     * Maps a block material to one of six replacement materials, or returns null. Switching on a
     * null material throws a NullPointerException. DIRT gives GRASS_BLOCK and GRASS gives
     * OAK_SAPLING. The replacements OAK_LOG, STONE, WHITE_WOOL, GRASS_BLOCK and OAK_SAPLING map to
     * null, while END_STONE_BRICKS maps to itself.
     */
    public static Material isReplaced(Material material) {
        switch (material) {
            case ACACIA_WOOD:
            case BIRCH_WOOD:
            case DARK_OAK_WOOD:
            case JUNGLE_WOOD:
            case SPRUCE_WOOD:
            case STRIPPED_ACACIA_WOOD:
            case STRIPPED_BIRCH_WOOD:
            case STRIPPED_DARK_OAK_WOOD:
            case STRIPPED_JUNGLE_WOOD:
            case STRIPPED_OAK_WOOD:
            case STRIPPED_SPRUCE_WOOD:
            case ACACIA_LOG:
            case BIRCH_LOG:
            case DARK_OAK_LOG:
            case JUNGLE_LOG:
            case SPRUCE_LOG:
            case STRIPPED_ACACIA_LOG:
            case STRIPPED_BIRCH_LOG:
            case STRIPPED_DARK_OAK_LOG:
            case STRIPPED_JUNGLE_LOG:
            case STRIPPED_OAK_LOG:
            case STRIPPED_SPRUCE_LOG:
            case ACACIA_PLANKS:
            case BIRCH_PLANKS:
            case DARK_OAK_PLANKS:
            case JUNGLE_PLANKS:
            case OAK_PLANKS:
            case SPRUCE_PLANKS:
            case BOOKSHELF:
            case ACACIA_SLAB:
            case BIRCH_SLAB:
            case SPRUCE_SLAB:
            case DARK_OAK_SLAB:
            case JUNGLE_SLAB:
            case OAK_SLAB:
            case ACACIA_STAIRS:
            case SPRUCE_STAIRS:
            case BIRCH_STAIRS:
            case DARK_OAK_STAIRS:
            case OAK_STAIRS:
            case JUNGLE_STAIRS:
            case ACACIA_LEAVES:
            case BIRCH_LEAVES:
            case DARK_OAK_LEAVES:
            case JUNGLE_LEAVES:
            case OAK_LEAVES:
            case SPRUCE_LEAVES:
            case COMPARATOR:
            case OAK_PRESSURE_PLATE:
            case ACACIA_PRESSURE_PLATE:
            case BIRCH_PRESSURE_PLATE:
            case DARK_OAK_PRESSURE_PLATE:
            case JUNGLE_PRESSURE_PLATE:
            case SPRUCE_PRESSURE_PLATE:
            case ACACIA_TRAPDOOR:
            case BIRCH_TRAPDOOR:
            case DARK_OAK_TRAPDOOR:
            case JUNGLE_TRAPDOOR:
            case OAK_TRAPDOOR:
            case SPRUCE_TRAPDOOR:
            case OAK_FENCE:
            case ACACIA_FENCE:
            case BIRCH_FENCE:
            case JUNGLE_FENCE:
            case DARK_OAK_FENCE:
            case SPRUCE_FENCE:
            case ACACIA_FENCE_GATE:
            case BIRCH_FENCE_GATE:
            case DARK_OAK_FENCE_GATE:
            case JUNGLE_FENCE_GATE:
            case OAK_FENCE_GATE:
            case SPRUCE_FENCE_GATE:
            case OAK_BUTTON:
            case ACACIA_BUTTON:
            case BIRCH_BUTTON:
            case DARK_OAK_BUTTON:
            case JUNGLE_BUTTON:
            case SPRUCE_BUTTON:
            case CHEST:
            case DAYLIGHT_DETECTOR:
            case DARK_OAK_DOOR:
            case ACACIA_DOOR:
            case BIRCH_DOOR:
            case IRON_DOOR:
            case JUNGLE_DOOR:
            case OAK_DOOR:
            case SPRUCE_DOOR:
            case LECTERN:
            case LEVER:
            case REDSTONE_TORCH:
            case TRIPWIRE_HOOK:
            case OAK_WOOD:
            case LADDER:
            case CRAFTING_TABLE:
            case SCAFFOLDING:
                // Wooden blocks and many wooden or redstone fixtures, including CHEST, IRON_DOOR
                // and CRAFTING_TABLE, become OAK_LOG; for example, BIRCH_STAIRS gives OAK_LOG.
                return Material.OAK_LOG;
            case COBBLESTONE:
            case COBBLESTONE_SLAB:
            case COBBLESTONE_STAIRS:
            case COBBLESTONE_WALL:
            case MOSSY_COBBLESTONE:
            case MOSSY_COBBLESTONE_SLAB:
            case MOSSY_COBBLESTONE_STAIRS:
            case MOSSY_COBBLESTONE_WALL:
            case MOSSY_STONE_BRICK_SLAB:
            case MOSSY_STONE_BRICK_STAIRS:
            case MOSSY_STONE_BRICK_WALL:
            case MOSSY_STONE_BRICKS:
            case GRANITE:
            case GRANITE_SLAB:
            case GRANITE_STAIRS:
            case GRANITE_WALL:
            case DIORITE:
            case DIORITE_SLAB:
            case DIORITE_STAIRS:
            case DIORITE_WALL:
            case POLISHED_DIORITE:
            case POLISHED_ANDESITE:
            case POLISHED_ANDESITE_SLAB:
            case POLISHED_ANDESITE_STAIRS:
            case POLISHED_DIORITE_SLAB:
            case POLISHED_DIORITE_STAIRS:
            case POLISHED_GRANITE:
            case POLISHED_GRANITE_SLAB:
            case POLISHED_GRANITE_STAIRS:
            case CAMPFIRE:
            case ANDESITE:
            case ANDESITE_SLAB:
            case ANDESITE_STAIRS:
            case ANDESITE_WALL:
            case BEDROCK:
            case OBSIDIAN:
            case SMOOTH_STONE:
            case SMOOTH_STONE_SLAB:
            case STONE_BRICKS:
            case STONE_BRICK_SLAB:
            case STONE_BRICK_STAIRS:
            case STONE_BRICK_WALL:
            case STONE_BUTTON:
            case STONE_STAIRS:
            case STONE_SLAB:
            case CHISELED_STONE_BRICKS:
            case CRACKED_STONE_BRICKS:
            case PRISMARINE:
            case PRISMARINE_BRICK_SLAB:
            case PRISMARINE_BRICK_STAIRS:
            case PRISMARINE_BRICKS:
            case PRISMARINE_SLAB:
            case PRISMARINE_STAIRS:
            case PRISMARINE_WALL:
            case BONE_BLOCK:
            case WHITE_CONCRETE:
            case TERRACOTTA:
            case CYAN_TERRACOTTA:
            case BLACK_GLAZED_TERRACOTTA:
            case BLACK_TERRACOTTA:
            case BLUE_GLAZED_TERRACOTTA:
            case BLUE_TERRACOTTA:
            case BROWN_GLAZED_TERRACOTTA:
            case BROWN_TERRACOTTA:
            case CYAN_GLAZED_TERRACOTTA:
            case GRAY_GLAZED_TERRACOTTA:
            case GRAY_TERRACOTTA:
            case GREEN_GLAZED_TERRACOTTA:
            case GREEN_TERRACOTTA:
            case LIGHT_BLUE_GLAZED_TERRACOTTA:
            case LIGHT_BLUE_TERRACOTTA:
            case LIGHT_GRAY_GLAZED_TERRACOTTA:
            case LIGHT_GRAY_TERRACOTTA:
            case LIME_GLAZED_TERRACOTTA:
            case LIME_TERRACOTTA:
            case MAGENTA_GLAZED_TERRACOTTA:
            case MAGENTA_TERRACOTTA:
            case ORANGE_GLAZED_TERRACOTTA:
            case ORANGE_TERRACOTTA:
            case PINK_GLAZED_TERRACOTTA:
            case PINK_TERRACOTTA:
            case PURPLE_GLAZED_TERRACOTTA:
            case PURPLE_TERRACOTTA:
            case RED_GLAZED_TERRACOTTA:
            case RED_TERRACOTTA:
            case WHITE_GLAZED_TERRACOTTA:
            case WHITE_TERRACOTTA:
            case YELLOW_GLAZED_TERRACOTTA:
            case YELLOW_TERRACOTTA:
            case RED_NETHER_BRICK_SLAB:
            case RED_NETHER_BRICK_STAIRS:
            case RED_NETHER_BRICK_WALL:
            case RED_NETHER_BRICKS:
            case GREEN_CONCRETE:
            case RED_CONCRETE:
            case BLACK_CONCRETE:
            case BLUE_CONCRETE:
            case BROWN_CONCRETE:
            case CYAN_CONCRETE:
            case GRAY_CONCRETE:
            case LIGHT_BLUE_CONCRETE:
            case LIGHT_GRAY_CONCRETE:
            case LIME_CONCRETE:
            case MAGENTA_CONCRETE:
            case ORANGE_CONCRETE:
            case PINK_CONCRETE:
            case PURPLE_CONCRETE:
            case YELLOW_CONCRETE:
            case BRAIN_CORAL_BLOCK:
            case BUBBLE_CORAL_BLOCK:
            case DEAD_BRAIN_CORAL_BLOCK:
            case DEAD_BUBBLE_CORAL_BLOCK:
            case DEAD_FIRE_CORAL_BLOCK:
            case DEAD_HORN_CORAL_BLOCK:
            case DEAD_TUBE_CORAL_BLOCK:
            case FIRE_CORAL_BLOCK:
            case HORN_CORAL_BLOCK:
            case TUBE_CORAL_BLOCK:
            case STONE_PRESSURE_PLATE:
            case FURNACE:
            case FLOWER_POT:
            case COMPOSTER:
                // Stone, terracotta, concrete, coral blocks and a few utility blocks such as
                // FURNACE and FLOWER_POT become STONE; for example, WHITE_CONCRETE gives STONE.
                return Material.STONE;
            case SAND:
            case SANDSTONE:
            case SANDSTONE_SLAB:
            case SANDSTONE_STAIRS:
            case SANDSTONE_WALL:
            case CUT_SANDSTONE:
            case CUT_SANDSTONE_SLAB:
            case SMOOTH_SANDSTONE:
            case SMOOTH_SANDSTONE_STAIRS:
            case SMOOTH_SANDSTONE_SLAB:
            case RED_SAND:
            case CHISELED_RED_SANDSTONE:
            case CHISELED_SANDSTONE:
            case RED_SANDSTONE:
            case SMOOTH_RED_SANDSTONE:
            case SMOOTH_RED_SANDSTONE_SLAB:
            case CUT_RED_SANDSTONE:
            case CUT_RED_SANDSTONE_SLAB:
            case RED_SANDSTONE_SLAB:
            case SMOOTH_RED_SANDSTONE_STAIRS:
            case RED_SANDSTONE_STAIRS:
            case RED_SANDSTONE_WALL:
            case END_STONE_BRICK_SLAB:
            case END_STONE_BRICK_STAIRS:
            case END_STONE_BRICK_WALL:
            case END_STONE_BRICKS:
            case LANTERN:
                // The sand, sandstone and end stone brick families plus LANTERN become
                // END_STONE_BRICKS, so RED_SAND gives END_STONE_BRICKS.
                return Material.END_STONE_BRICKS;
            case RED_WOOL:
            case BLACK_WOOL:
            case BLUE_WOOL:
            case BROWN_WOOL:
            case CYAN_WOOL:
            case GRAY_WOOL:
            case GREEN_WOOL:
            case LIGHT_BLUE_WOOL:
            case LIGHT_GRAY_WOOL:
            case LIME_WOOL:
            case MAGENTA_WOOL:
            case ORANGE_WOOL:
            case PURPLE_WOOL:
            case PINK_WOOL:
            case YELLOW_WOOL:
            case SPONGE:
            case WET_SPONGE:
            case BLACK_CARPET:
            case BLUE_CARPET:
            case BROWN_CARPET:
            case CYAN_CARPET:
            case GRAY_CARPET:
            case GREEN_CARPET:
            case LIGHT_BLUE_CARPET:
            case LIGHT_GRAY_CARPET:
            case LIME_CARPET:
            case MAGENTA_CARPET:
            case ORANGE_CARPET:
            case PINK_CARPET:
            case PURPLE_CARPET:
            case RED_CARPET:
            case WHITE_CARPET:
            case YELLOW_CARPET:
            case BLACK_BANNER:
            case BLACK_WALL_BANNER:
            case BLUE_BANNER:
            case BLUE_WALL_BANNER:
            case BROWN_BANNER:
            case BROWN_WALL_BANNER:
            case CYAN_BANNER:
            case CYAN_WALL_BANNER:
            case GRAY_BANNER:
            case GRAY_WALL_BANNER:
            case GREEN_BANNER:
            case GREEN_WALL_BANNER:
            case LIGHT_BLUE_BANNER:
            case LIGHT_BLUE_WALL_BANNER:
            case LIGHT_GRAY_BANNER:
            case LIGHT_GRAY_WALL_BANNER:
            case LIME_BANNER:
            case LIME_WALL_BANNER:
            case MAGENTA_BANNER:
            case MAGENTA_WALL_BANNER:
            case ORANGE_BANNER:
            case ORANGE_WALL_BANNER:
            case PINK_BANNER:
            case PINK_WALL_BANNER:
            case PURPLE_BANNER:
            case PURPLE_WALL_BANNER:
            case RED_BANNER:
            case RED_WALL_BANNER:
            case WHITE_BANNER:
            case WHITE_WALL_BANNER:
            case YELLOW_BANNER:
            case YELLOW_WALL_BANNER:
            case RED_BED:
            case BLACK_BED:
            case BLUE_BED:
            case BROWN_BED:
            case CYAN_BED:
            case GRAY_BED:
            case GREEN_BED:
            case LIGHT_BLUE_BED:
            case LIGHT_GRAY_BED:
            case LIME_BED:
            case MAGENTA_BED:
            case ORANGE_BED:
            case PINK_BED:
            case PURPLE_BED:
            case WHITE_BED:
            case YELLOW_BED:
                // Coloured wool, carpets, banners, beds and both sponges become WHITE_WOOL;
                // WHITE_CARPET and WHITE_BED are listed, but WHITE_WOOL is not.
                return Material.WHITE_WOOL;
            case DIRT:
            case COARSE_DIRT:
            case PODZOL:
            case SOUL_SAND:
            case MYCELIUM:
            case FARMLAND:
            case GRAVEL:
                // Soil-like blocks become GRASS_BLOCK, which is not listed and maps to null.
                return Material.GRASS_BLOCK;
            case GRASS_PATH:
            case TALL_GRASS:
            case GRASS:
            case LARGE_FERN:
            case SUNFLOWER:
            case LILAC:
            case ROSE_BUSH:
            case PEONY:
            case VINE:
            case LILY_PAD:
            case FERN:
            case DEAD_BUSH:
            case SEAGRASS:
            case SEA_PICKLE:
            case DANDELION:
            case POPPY:
            case BLUE_ORCHID:
            case ALLIUM:
            case AZURE_BLUET:
            case RED_TULIP:
            case ORANGE_TULIP:
            case WHITE_TULIP:
            case PINK_TULIP:
            case OXEYE_DAISY:
            case CORNFLOWER:
            case LILY_OF_THE_VALLEY:
            case WITHER_ROSE:
            case BROWN_MUSHROOM:
            case RED_MUSHROOM:
            case CACTUS:
            case BRAIN_CORAL:
            case BUBBLE_CORAL:
            case DEAD_BRAIN_CORAL:
            case DEAD_BUBBLE_CORAL:
            case DEAD_FIRE_CORAL:
            case DEAD_HORN_CORAL:
            case DEAD_TUBE_CORAL:
            case FIRE_CORAL:
            case HORN_CORAL:
            case TUBE_CORAL:
            case BAMBOO:
            case SUGAR_CANE:
            case WHEAT:
                // Plants, flowers, non-block corals, crops and GRASS_PATH become OAK_SAPLING;
                // GRASS_PATH sits here rather than with the soil group above.
                return Material.OAK_SAPLING;
        }

        // Any material not listed above, including all five of the replacement targets that map to
        // null.
        return null;
    }

    /**
     * Returns the bean captured by onEnable; afterConfigReload reassigns the same bean, so the
     * value does not change on reload.
     */
    public static HouseService getInstance() {
        return instance;
    }

    /**
     * Returns the live static map, not a copy, so a caller's put or remove changes what getHouse,
     * addHouse's id choice and the chest handler see. HashMap provides no thread safety for such
     * changes.
     */
    public static HashMap<Integer, House> getHouseList() {
        return houseList;
    }
}
