/*
 * Manages portals read from the service config and portal styles read from SQL, and runs the paid
 * teleport that portals offer. onInit stores the singleton, creates both tables and calls
 * onEnable; a config reload runs onDisable and then onEnable. Clicking stained glass on top of a
 * beacon that matches a configured portal unlocks that portal for the player and opens the portals
 * menu. teleport charges one coin per whole block of distance and moves the player to a holding
 * point chosen by their portal style. It stores the destination in session metadata, and the move
 * handler sends the player there once they step onto plain glass.
 */
package net.drasavel.atlas.service.portal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.portal.gui.ChoosePortals;
import net.drasavel.atlas.service.portal.gui.IndividualGuiMenuPortals;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.gamesystems.guisystem.service.DefaultNewGuiService;
import net.drasavel.bukkit.service.player.permission.PermissionMap;
import net.drasavel.bukkit.service.utils.myevents.PlayerMoveOnBlockMyEvent;
import net.drasavel.bukkit.util.LocationUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.springframework.stereotype.Service;

@Service
public class PortalService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(PortalService.class.getName());
    /**
     * Set in onInit; Portal constructors read it, so portals can only be built after it is
     * assigned.
     */
    private static PortalService instance;

    /**
     * The table names carry the current server name and are wrapped in backticks so they can be
     * pasted into SQL strings.
     */
    public static final String PORTAL_STYLES = "`" + ServerUtils.CURRENT_SERVER_NAME + "_portal_styles`";
    public static final String PLAYER_PORTAL_STYLES = "`" + ServerUtils.CURRENT_SERVER_NAME + "_player_portal_styles`";

    /**
     * A portal's position in this list equals its id, because loadPortals numbers portals from 0
     * in the order they are added; getPortal depends on this.
     */
    private List<Portal> portals;
    private HashMap<Integer, PortalStyle> portalStyles;

    /**
     * Maps a permission to a coin or reward factor; it is filled from the "lucky-start-level"
     * config list.
     */
    private final PermissionMap<Integer> donateMultiplier = new PermissionMap<>();

    /**
     * Session metadata key that holds the final destination between teleport and the player
     * stepping onto plain glass.
     */
    private static final String META_TELEPORT = "atlas-teleport";

    @PostConstruct
    public void onInit() {
        // Must come before onEnable, because building a Portal calls getInstance.
        instance = this;

        SQL.getJooq().execute((
                "CREATE TABLE IF NOT EXISTS {table} (\n" +
                        "	`id` INT(11) NOT NULL AUTO_INCREMENT,\n" +
                        "	`name` VARCHAR(100) NOT NULL,\n" +
                        "	`price` INT(11) NOT NULL,\n" +
                        "	`material` VARCHAR(50) NOT NULL,\n" +
                        "	INDEX `id` (`id`) USING BTREE\n" +
                        ")\n" +
                        "COLLATE='utf8mb4_general_ci'\n" +
                        "ENGINE=InnoDB\n" +
                        ";").replace("{table}", PORTAL_STYLES)
        );

        SQL.getJooq().execute((
                "CREATE TABLE IF NOT EXISTS {table} (\n" +
                        "	`player_id` INT(11) NOT NULL AUTO_INCREMENT,\n" +
                        "	`style_id` VARCHAR(100) NOT NULL,\n" +
                        "	INDEX `player_id` (`player_id`) USING BTREE,\n" +
                        "	INDEX `style_id` (`style_id`) USING BTREE\n" +
                        ")\n" +
                        "COLLATE='utf8mb4_general_ci'\n" +
                        "ENGINE=InnoDB\n" +
                        ";").replace("{table}", PLAYER_PORTAL_STYLES)
        );

        onEnable();
    }

    @Override
    public void afterConfigReload() {
        // Old holograms are unregistered before onEnable builds new Portal objects, which register
        // fresh holograms.
        onDisable();
        onEnable();
    }

    private void onEnable() {
        DefaultNewGuiService.getInstance().registerIndividualGui(IndividualGuiMenuPortals.class, IndividualGuiMenuPortals::new);
        DefaultNewGuiService.getInstance().registerIndividualGui(ChoosePortals.class, ChoosePortals::new);
        loadPortals();
        loadPortalStyles();
    }

    private void loadPortalStyles() {
        portalStyles = new HashMap<>();
        // Material.valueOf throws for an unknown material name, and that exception leaves the
        // lambda and stops loading the remaining styles.
        SQL.getJooq().fetch("SELECT * FROM " + PORTAL_STYLES).forEach(record -> {
            int styleId = record.get("id", int.class);
            String name = record.get("name", String.class);
            int price = record.get("price", int.class);
            ItemStack icon = new ItemStack(Material.valueOf(record.get("material", String.class)));
            portalStyles.put(styleId, new PortalStyle(styleId, name, price, icon));
        });
    }

    private void onDisable() {
        // Only called after onInit has run loadPortals, so portals is already set here.
        if (!portals.isEmpty()) {
            portals.forEach(Portal::unregisterHolo);
        }
    }

    private void loadPortals() {
        BukkitConfig config = getConfig();

        portals = new ArrayList<>();

        StringBuilder desc = new StringBuilder();

        // Cleared so that a reload replaces old permission entries instead of merging with them.
        donateMultiplier.clear();
        // Entries have the form "permission:factor". For example,
        // "drasavel.atlas.portal.multiplier.pro:2" maps that permission to 2. A malformed entry is
        // logged and skipped, and loading continues.
        for (String factor : config.getOrSet("lucky-start-level", Arrays.asList(
                "drasavel.atlas.portal.multiplier.pro:2",
                "drasavel.atlas.portal.multiplier.guru:3",
                "drasavel.atlas.portal.multiplier.master:4",
                "drasavel.atlas.portal.multiplier.legend:5",
                "drasavel.atlas.portal.multiplier.legendplus:6"
        ))) {
            try {
                // Only the first two pieces are used: "perm:x:3" gives data[1] = "x", parseInt
                // fails, and the entry is skipped.
                String[] data = factor.split(":");
                donateMultiplier.put(data[0], Integer.parseInt(data[1]));
            } catch (Exception e) {
                log.severe(String.format("Ошибка загрузки параметра '%s'", factor));
                e.printStackTrace();
            }
        }
        // Help text for the portals section, attached to the config at the end of the method.
        desc.append("\n portals:\n" +
                "  portal1:\n" +
                "     name - название\n" +
                "     lore - описание\n" +
                "     type - тип (дальность)\n" +
                "     location - локация\n");

        // Seeds portal0 to portal2 with type 1, each shifted i blocks along x from the default
        // location, and saves them.
        if (!config.contains("portals")) {
            for (int i = 0; i <= 2; i++) {
                config.set("portals" + ".portal" + i + ".name", "портал_" + i);
                config.set("portals" + ".portal" + i + ".lore", "описание_портала");
                config.set("portals" + ".portal" + i + ".type", 1);
                config.set("portals" + ".portal" + i + ".location", LocationUtils.getDefaultLocation().add(i, 0, 0));
            }
            config.save();
        }

        int tempId = 0;
        // Ids follow the key order, starting at 0. Reordering or removing keys changes which
        // portal an id means, and players' open portals are stored by id.
        for (String portalKey : config.getKeys("portals")) {
            portals.add(new Portal(
                    tempId++,
                    config.getOrSet("portals" + "." + portalKey + ".name", "портал_название"),
                    config.getOrSet("portals" + "." + portalKey + ".lore", "портал_описание"),
                    config.getOrSet("portals" + "." + portalKey + ".type", 1),
                    config.getLocation("portals" + "." + portalKey + ".location")
            ));
        }
        // Throwing here aborts enabling; the description below is then not set.
        if (portals.isEmpty()) throw new NoSuchElementException("Нет ни одного портала");
        config.setDescription(String.valueOf(desc));
    }

    @EventHandler
    public void onPlayerUsePortal(PlayerInteractEvent event) {
        // The event can fire without a clicked block, for example when clicking air.
        if (event.getClickedBlock() == null) {
            return;
        }
        if (!isGlass(event.getClickedBlock())) {
            return;
        }

        // A portal is stained glass sitting directly on a beacon.
        if (event.getClickedBlock().getRelative(BlockFace.DOWN).getType() != Material.BEACON) {
            return;
        }

        Location clickedBlockLoc = event.getClickedBlock().getLocation();
        // Location.equals also compares yaw and pitch. A block location has whole-number
        // coordinates and zero rotation, so the configured location must match exactly.
        Optional<Portal> optionalPortal = portals.stream().filter(portal -> portal.getLocation().equals(clickedBlockLoc)).findFirst();
        if (optionalPortal.isPresent()) {
            Portal portal = optionalPortal.get();
            Session session = Session.getSession(event.getPlayer());
            AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);

            // The first click on a portal unlocks it for the player.
            if (!atlasPlayer.getOpenPortals().containsKey(portal.getId())) {
                atlasPlayer.addPortal(portal.getId());
            }

            DefaultNewGuiService.getInstance().reloadAndOpenGui(session, IndividualGuiMenuPortals.class);
        }
    }

    public float getMultiplierByDonate(Session session) {
        // 1 is the fallback factor passed in when no mapped permission applies.
        return donateMultiplier.get(session, 1);
    }

    public void teleport(Player player, Location loc) {
        Session session = Session.getSession(player);
        // Bukkit's distance throws if the two locations are in different worlds.
        double distance = player.getLocation().distance(loc);

        // The cost is the distance cut down to a whole number: 150.7 blocks costs 150 coins.
        if (DefaultCoinsService.getInstance().getCoins(session.getId(), ServerUtils.CURRENT_SERVER_NAME) < (int) distance) {
            session.sendTranslation("atlasportal.chat.not_have_money");
            return;
        }
        DefaultCoinsService.getInstance().takeCoins(Session.getSession(player).getId(), ServerUtils.CURRENT_SERVER_NAME, (int) distance);

        if (player.isInsideVehicle()) {
            // The vehicle is dismounted and moved straight to the destination, raised 1.5 blocks,
            // while the player goes to the holding point.
            Entity vehicle = player.getVehicle();
            player.leaveVehicle();
            if (vehicle != null) {
                vehicle.teleport(loc.clone().add(0, 1.5, 0));
            }
        }

        int idPortalStyle = AtlasPlayer.getAtlasPlayer(player).getPortalStyle();

        // Each style's holding point is 60 blocks further along x: style 0 is x 2383.5 and style 2
        // is x 2503.5. Pitch 90 makes the player look straight down.
        player.teleport(new Location(player.getWorld(), 2383.5 + (60 * idPortalStyle), 233.0, -2337.5, 0.0F, 90.0F));
        player.setInvulnerable(true);
        session.setMetadata(META_TELEPORT, loc.clone().add(0, 1.5, 0));
        // 8 × 20 = 160 ticks, which is 8 seconds at 20 ticks per second.
        Scheduler.later(() -> player.setInvulnerable(false), 8L * 20L);
    }

    /**
     * Matches the materials of the Type enum for ids 1 to 3; any other byte returns BEDROCK.
     */
    public Material getBlockByType(byte type) {
        switch (type) {
            case 1: {
                return Material.BLUE_STAINED_GLASS;
            }
            case 2: {
                return Material.BLACK_STAINED_GLASS;
            }
            case 3: {
                return Material.ORANGE_STAINED_GLASS;
            }
            default: {
                return Material.BEDROCK;
            }
        }
    }

    /**
     * Covers all sixteen stained glass colours; plain GLASS is not accepted here, which keeps
     * portal blocks separate from the glass that on() looks for.
     */
    public boolean isGlass(Block block) {
        switch (block.getType()) {
            case BLACK_STAINED_GLASS:
            case BLUE_STAINED_GLASS:
            case BROWN_STAINED_GLASS:
            case CYAN_STAINED_GLASS:
            case GRAY_STAINED_GLASS:
            case GREEN_STAINED_GLASS:
            case LIGHT_BLUE_STAINED_GLASS:
            case LIGHT_GRAY_STAINED_GLASS:
            case LIME_STAINED_GLASS:
            case MAGENTA_STAINED_GLASS:
            case ORANGE_STAINED_GLASS:
            case PINK_STAINED_GLASS:
            case PURPLE_STAINED_GLASS:
            case RED_STAINED_GLASS:
            case WHITE_STAINED_GLASS:
            case YELLOW_STAINED_GLASS:
                return true;
        }
        return false;
    }

    public Portal getPortal(int portalId) {
        // Works because ids equal list positions; an id outside the list throws
        // IndexOutOfBoundsException.
        return portals.get(portalId);
    }

    public PortalStyle getPortalStyle(int portalStyleId) {
        // Returns null for a style id that is not in the table.
        return portalStyles.get(portalStyleId);
    }

    public Type getPortalTypeById(Integer type) {
        // A null argument throws NullPointerException when it is unboxed for the switch; unknown
        // ids fall back to SMALL.
        switch (type) {
            case 1: {
                return Type.SMALL;
            }
            case 2: {
                return Type.MEDIUM;
            }
            case 3: {
                return Type.LARGE;
            }
            default: {
                return Type.SMALL;
            }
        }
    }

    @EventHandler
    private void on(PlayerMoveOnBlockMyEvent event) {
        // Triggers only on plain GLASS under the destination block, not on stained glass.
        if (event.getTo().getBlock().getRelative(BlockFace.DOWN).getType() == Material.GLASS) {
            Session session = Session.getSession(event.getPlayer());
            if (session.hasMetadata(META_TELEPORT)) {
                // removeMetadata hands back the stored destination and clears it, so each teleport
                // is delivered once.
                event.getPlayer().teleport((Location) session.removeMetadata(META_TELEPORT));
            }
        }
    }

    public List<Portal> getPortals() {
        // Returns the live list, which loadPortals replaces on each reload.
        return portals;
    }

    public HashMap<Integer, PortalStyle> getPortalStyles() {
        return portalStyles;
    }

    public PermissionMap<Integer> getDonateMultiplier() {
        return donateMultiplier;
    }

    public static PortalService getInstance() {
        return instance;
    }

    /**
     * typeId matches the ids in getPortalTypeById, and each material matches getBlockByType for
     * the same id.
     */
    public enum Type {
        LARGE(3, Material.ORANGE_STAINED_GLASS),
        MEDIUM(2, Material.BLACK_STAINED_GLASS),
        SMALL(1, Material.BLUE_STAINED_GLASS);

        private final int typeId;
        private final Material material;

        Type(int typeId, Material material) {
            this.typeId = typeId;
            this.material = material;
        }

        public int getTypeId() {
            return typeId;
        }

        public Material getMaterial() {
            return material;
        }

    }
}
