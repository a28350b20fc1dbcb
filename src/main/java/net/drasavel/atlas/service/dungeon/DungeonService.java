/*
 * Loads the dungeons defined under the "dungeons" config section and routes Bukkit events to the
 * dungeon each one concerns. A player is linked to a dungeon through the PlayerDataDungeon kept in
 * their session metadata, and a mob is linked by being in a dungeon's entity list. onInit first
 * publishes the static instance, then schedules a sweep every minute that removes players whose
 * sessions are no longer active, and then loads the dungeons. Each reload stops every running
 * dungeon before it rebuilds the list. The handlers that iterate over dungeons expect loading to
 * have run already.
 */
package net.drasavel.atlas.service.dungeon;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.marketing.automessage.AutoMessageService;
import net.drasavel.bukkit.service.player.god.GodService;
import net.drasavel.bukkit.service.utils.myevents.EntityDamageByEntityMyEvent;
import net.drasavel.bukkit.service.utils.playeffect.PlayEffectService;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.PlayerLoggerService;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.SlimeSplitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DungeonService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(DungeonService.class.getName());

    /**
     * Session metadata key that holds the player's PlayerDataDungeon. EntityData also sets it as a
     * marker on the slimes and magma cubes it spawns, and onSpawnSplit checks for that marker.
     */
    public static final String META_DATA_DUNGEON_PLAYER_DATA = "dungeon-player-data";

    /**
     * When this key is present on the session of a dungeon player, any teleport of that player
     * that is not cancelled ends their run in onPlayerTeleportEvent.
     */
    public static final String META_DATA_DUNGEON_JOIN_TP = "dungeon-player-join-tp";

    /**
     * Set in onInit so that Wave and PlayerDataDungeon can reach the service through getInstance.
     * It stays null until Spring has run onInit.
     */
    private static DungeonService instance;

    @Autowired
    private PlayerLoggerService playerLoggerService;

    @Autowired
    private PlayEffectService playEffectService;

    @Autowired
    private GodService godService;

    @Autowired
    private AutoMessageService autoMessageService;

    /**
     * Null until the first load. Each reload replaces it with a new list.
     */
    private List<Dungeon> dungeons;

    @Override
    public String getConfigName() {
        return "dungeons";
    }

    @PostConstruct
    public void onInit() {
        // Assigned before onEnable so that objects built during loading find the service. For
        // example, Wave reads getInstance in its constructor.
        instance = this;

        // The delay and the period are both 20 * 60 = 1200 ticks, which is one minute at 20 ticks
        // per second.
        Bukkit.getScheduler().runTaskTimer(LibsPlugin.getInstance(), () -> {
            if (dungeons == null) {
                return;
            }

            dungeons.forEach(dungeon -> {
                if (dungeon == null) {
                    return;
                }
                // The inactive sessions are collected first, so the dungeon's player collection is
                // not changed while it is being streamed.
                List<Session> remove = dungeon.getPlayers().stream()
                        .map(PlayerDataDungeon::getSession)
                        .filter(session -> !session.isActive())
                        .collect(Collectors.toList());

                if (!remove.isEmpty()) {
                    remove.forEach(r -> dungeon.quit(r, Dungeon.ExitCause.QUIT_EVENT));
                }
            });
        },
                20 * 60,
                20 * 60);

        onEnable();
    }

    public void onEnable() {
        BukkitConfig config = getConfig();

        // Running dungeons are stopped before the list is replaced, so none of them keeps running
        // outside the list.
        stopDungeons();

        loadDungeons(config, "dungeons.");
    }

    private void loadDungeons(BukkitConfig config, String path) {
        dungeons = new ArrayList<>();
        // Each key under the path becomes one Dungeon, which reads its own settings from a path
        // such as "dungeons.<name>.".
        config.getKeys(path).forEach(dungeonName -> {
            log.info("Загружаю данж " + dungeonName);
            dungeons.add(new Dungeon(config, path + dungeonName + "."));
        });
    }

    @PreDestroy
    public void onDisable() {
        stopDungeons();
    }

    private void stopDungeons() {
        if (dungeons != null) {
            dungeons.forEach(Dungeon::stop);
        }
    }

    /**
     * Re-reads the config from disk and then rebuilds the dungeons from it.
     */
    @Override public void afterConfigReload() {
        getConfig().reload();
        onEnable();
    }

    /**
     * Only right clicks on a block are handled. The clicked block is checked against each
     * dungeon's join button, then its quit button, then its chest positions, in that order.
     * Location.equals compares the world, the coordinates, yaw and pitch. A configured position
     * therefore matches only if it is an exact block position with zero rotation.
     */
    @EventHandler
    public void onPlayerInteractEvent(PlayerInteractEvent event) {
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        dungeons.forEach(dungeon -> {
            Location loc = event.getClickedBlock().getLocation();
            Player player = event.getPlayer();
            if (loc.equals(dungeon.getJoinClickButton())) {
                dungeon.join(player);
            } else if (loc.equals(dungeon.getQuitClickButton())) {
                dungeon.quit(player, Dungeon.ExitCause.LEAVE_BUTTON);
            } else if (dungeon.getChests().containsKey(loc)) {
                // Cancelling stops the vanilla block interaction, and the dungeon's own stored
                // inventory is opened in its place.
                event.setCancelled(true);
                player.openInventory(dungeon.getChests().get(loc));
                log.info("Открыли " + dungeon.getChests().get(loc));
            }
        });
    }


    /**
     * Handles only player victims. A player who has dungeon data with join still false is
     * protected from this damage. The flag stays false until PlayerDataDungeon.start has run.
     */
    @EventHandler
    public void onEntityDamageByEntityEvent(EntityDamageByEntityMyEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();
        if (event.getEntity().getType().equals(EntityType.PLAYER)) {
            Session session = Session.getSession(player);
            PlayerDataDungeon data = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);

            if (data != null && !data.isJoin()) {
                event.setCancelled(true);
                System.out.println("Отменяем урон");
            }

        } else if (event.getDamager().getType().equals(EntityType.PLAYER)) {
            Session session = Session.getSession(player);
            PlayerDataDungeon playerDataDungeon = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);
            if (playerDataDungeon == null || playerDataDungeon.getDungeon().getEntities().contains(event.getEntity())) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * A marked slime or magma cube splits into zero children. This way the wave never gets
     * offspring that are missing from its entity list.
     */
    @EventHandler
    public void onSpawnSplit(SlimeSplitEvent event) {
        if (event.getEntity().hasMetadata(META_DATA_DUNGEON_PLAYER_DATA)) {
            event.setCount(0);
        }
    }

    /**
     * Lethal damage to a dungeon player ends their run instead of killing them. For example, at
     * health 4 with a final damage of 5, the result is 4 - 5 = -1 ≤ 0. The player leaves with
     * NORMAL_FINISH and the damage is cancelled.
     */
    @EventHandler
    public void onEntityDamageEvent(EntityDamageEvent event) {
        if (event.getEntity().getType().equals(EntityType.PLAYER)) {
            Player player = (Player) event.getEntity();
            Session session = Session.getSession(player);
            PlayerDataDungeon data = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);
            if (player.getHealth() - event.getFinalDamage() <= 0 && data != null) {
                log.info("Игрок погиб на dungeon: " + player);
                data.getDungeon().quit(player, Dungeon.ExitCause.NORMAL_FINISH);
                event.setCancelled(true);
            }
        }
    }

    /**
     * Hands the quit to the dungeon stored in the player's metadata. It does nothing for a player
     * who is not in a dungeon.
     */
    public void quit(Player player, Dungeon.ExitCause cause) {
        Session session = Session.getSession(player);
        PlayerDataDungeon data = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);
        if (data != null) {
            data.getDungeon().quit(player, cause);
        }
    }

    /**
     * For the dungeon that owns the dead mob: the kill is credited to the killing player if that
     * player has dungeon data, and their sidebar score is updated. The mob is then removed from
     * the current wave and from the dungeon's list. When the dungeon's list becomes empty, the
     * next wave starts. For example, with one mob left, its death brings the size to 0 and
     * nextWave runs. Experience and item drops are removed.
     */
    @EventHandler
    public void onEntityDeathEvent(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        dungeons.forEach(dungeon -> {
            if (dungeon.getEntities().contains(entity)) {
                if (entity.getKiller() != null && entity.getKiller().getType().equals(EntityType.PLAYER)) {
                    Session session = Session.getSession(entity.getKiller());
                    PlayerDataDungeon playerData = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);
                    if (playerData != null) {
                        playerData.addKill();
                        dungeon.updateSideScore(playerData);
                    }
                }
                dungeon.getCurrentWave().getEntity().remove(entity);
                log.info("На волне осталось: " + dungeon.getCurrentWave().getEntity().size());

                dungeon.getEntities().remove(entity);

                if (dungeon.getEntities().size() == 0) {
                    dungeon.nextWave();
                }
                event.setDroppedExp(0);
                event.getDrops().clear();
            }
        });

    }

    @EventHandler()
    public void onPlayerQuitEvent(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        PlayerDataDungeon data = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);
        if (data != null) {
            // The player's data is saved only when the dungeon's quit returns true.
            if (data.getDungeon().quit(event.getPlayer(), Dungeon.ExitCause.QUIT_EVENT)) {
                event.getPlayer().saveData();
            }
        }
    }

    /**
     * Items cannot be dropped inside a dungeon. The drop is cancelled, and the Item is added to
     * the dungeon's itemsDrop list.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDropItemEvent(PlayerDropItemEvent event) {
        Session session = Session.getSession(event.getPlayer());
        PlayerDataDungeon data = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);
        if (data != null) {
            event.setCancelled(true);
            data.getDungeon().getItemsDrop().add(event.getItemDrop());
        }
    }

    /**
     * Runs at MONITOR priority and only for events that are not already cancelled. It blocks every
     * pickup by a player who has dungeon metadata.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerPickupItemEventMonitor(EntityPickupItemEvent event) {
        if (event.getEntityType().equals(EntityType.PLAYER)
                && Session.getSession((Player) event.getEntity()).hasMetadata(META_DATA_DUNGEON_PLAYER_DATA)) {
            event.setCancelled(true);
        }
    }

    /**
     * When an egg item spawns, the first chicken within 0.5 × 1 × 0.5 blocks of it is taken as the
     * layer. If that chicken belongs to the dungeon, the egg is cancelled. Only this first chicken
     * is checked.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onItemSpawn(ItemSpawnEvent event) {
        dungeons.forEach(dungeon -> {
            if (event.getEntity().getItemStack().getType().equals(MaterialUtils.getMaterial("EGG"))) {
                Entity chicken = event.getEntity().getNearbyEntities(0.5, 1, 0.5)
                        .stream()
                        .filter(entity -> entity instanceof Chicken)
                        .findFirst()
                        .orElse(null);
                if (chicken != null) {
                    if (dungeon.getEntities().contains(chicken)) {
                        event.setCancelled(true);
                    }
                }
            }
        });
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerTeleportEvent(PlayerTeleportEvent event) {
        Session session = Session.getSession(event.getPlayer());
        PlayerDataDungeon data = session.getMetadata(META_DATA_DUNGEON_PLAYER_DATA);
        if (data != null) {
            // The run ends only when the player has both the dungeon data and the join-teleport
            // marker.
            if (session.hasMetadata(META_DATA_DUNGEON_JOIN_TP)) {
                quit(event.getPlayer(), Dungeon.ExitCause.NORMAL_FINISH);
            }
        }
    }

    /**
     * Dungeon mobs cannot teleport themselves.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityTeleportEvent(EntityTeleportEvent event) {
        dungeons.forEach(dungeon -> {
            if (dungeon.getEntities().contains(event.getEntity())) {
                event.setCancelled(true);
            }
        });
    }

    /**
     * Dungeon mobs are kept from burning from sources that are not entities. Combustion caused by
     * another entity is still allowed.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityCombustEvent(EntityCombustEvent event) {
        dungeons.forEach(dungeon -> {
            if (dungeon.getEntities().contains(event.getEntity()) && !(event instanceof EntityCombustByEntityEvent)) {
                event.setCancelled(true);
            }
        });
    }

    /**
     * Dungeon mobs cannot change blocks.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityChangeBlockEvent(EntityChangeBlockEvent event) {
        dungeons.forEach(dungeon -> {
            if (dungeon.getEntities().contains(event.getEntity())) {
                event.setCancelled(true);
            }
        });
    }

    public PlayerLoggerService getPlayerLoggerService() {
        return playerLoggerService;
    }

    public PlayEffectService getPlayEffectService() {
        return playEffectService;
    }

    /**
     * PlayerDataDungeon reads the god and auto-message services through these getters on the
     * static instance.
     */
    public GodService getGodService() {
        return godService;
    }

    public AutoMessageService getAutoMessageService() {
        return autoMessageService;
    }

    /**
     * Returns the live list, not a copy. It is null before the first load.
     */
    public List<Dungeon> getDungeons() {
        return dungeons;
    }

    public static DungeonService getInstance() {
        return instance;
    }
}
