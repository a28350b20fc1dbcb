/*
 * Runs two kinds of mob spawners, along with the boss and guard hooks for combat. Named spawners
 * are built from the "spawners" config section when the bean initialises and again on every config
 * reload. Older sign spawners are parsed from signs whose first line is "[spawn]", either when a
 * chunk loads or when a sign is edited. A timer task started in onInit updates both kinds: it
 * drops a sign spawner once its sign is gone, and a named spawner once it reports an internal
 * exception. Removal, death and damage events go to registered bosses and to the spawners' entity
 * lists, and a player who hits a guard pulls nearby idle guards onto himself.
 */
package net.drasavel.atlas.service.npc.mobs;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.api.ShellService;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.actions.Action;
import net.drasavel.atlas.service.npc.mobs.bosses.BossBase;
import net.drasavel.atlas.service.npc.mobs.shells.BanditShell;
import net.drasavel.atlas.service.npc.mobs.shells.BuilderShell;
import net.drasavel.atlas.service.npc.mobs.shells.GuardShell;
import net.drasavel.atlas.service.shell.EntityShell;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.DefaultRegion;
import net.drasavel.bukkit.api.region.RegionService;
import net.drasavel.bukkit.api.region.RegionType;
import net.drasavel.bukkit.service.things.ThingsService;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.NMSEntity;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.WorldUtils;
import net.drasavel.bukkit.util.skin.SkinUtils;
import net.drasavel.bukkit.util.skin.data.Skin;
import net.drasavel.core.api.Config;
import net.drasavel.core.api.SkinService;
import net.drasavel.core.api.StatisticService;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.metadata.MetadataValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedCaseInsensitiveMap;

@Service
public class MobsService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(MobsService.class.getName());
    /**
     * Compared with equals against the first sign line, so case and spacing must match exactly.
     */
    public static final String SPAWN_SIGN_KEY = "[spawn]";
    private static final int UPDATE_DELAY = 20;

    @Autowired
    private RegionService regionService;
    @Autowired
    private ShellService shellService;
    @Autowired
    private SkinService skinService;
    @Autowired
    private StatisticService statisticService;

    /**
     * Sign spawners. Entries are added by tryCreateSpawner and removed by the timer task when
     * update returns false, or by onChunkUnload for non-persistent mob types.
     */
    private final List<OldMobSpawner> oldSpawners = new ArrayList<>();
    /**
     * Names are looked up case-insensitively, so "Camp" and "camp" are one entry. Insertion order
     * is kept, so the timer updates spawners in load or add order.
     */
    private final Map<String, MobSpawner> mobSpawners = new LinkedCaseInsensitiveMap<>();
    /**
     * Bosses keyed by Bukkit entity id. registerBoss fills this map and onDespawn empties it.
     */
    private final HashMap<Integer, BossBase> bosses = new HashMap<>();

    // guards
    private final LinkedList<GuardShell> guards = new LinkedList<>();
    /**
     * These defaults hold only until onEnable reads guards-agro-range and guards-help-max-count
     * from config.
     */
    private int guardsAgroRange = 32, guardsHelpMaxCount = 3;
    private Skin guardsSkin;

    // bandit
    private final LinkedList<BanditShell> bandits = new LinkedList<>();
    private Skin banditSkin;

    // builders
    private final LinkedList<BuilderShell> builders = new LinkedList<>();

    /**
     * The static setters run first so that MobType and BossBase can reach these services. The
     * timer is then scheduled, and onEnable loads config last.
     */
    @PostConstruct
    public void onInit() {
        MobType.setMobsService(this);
        MobType.setShellService(shellService);
        MobType.setThingsService(ThingsService.getInstance());
        MobType.setSkinService(skinService);

        BossBase.setMobsService(this);
        BossBase.setStatisticService(statisticService);

        // mob spawners timer task
        Scheduler.timer(() -> {

            // Iterates over a copy because remove is called inside the loop. An exception from one
            // spawner is logged, and that spawner stays for the next run.
            for (OldMobSpawner spawner : new ArrayList<>(oldSpawners)) {
                try {
                    if (!spawner.update()) {
                        spawner.unload();
                        oldSpawners.remove(spawner);
                    }
                } catch (Exception ex) {
                    log.severe("Spawner " + spawner);
                    ex.printStackTrace();
                }
            }

            // A named spawner is dropped only when its result is INTERNAL_EXCEPTION; every other
            // result keeps it.
            mobSpawners.values().removeIf(spawner -> {
                SpawnerUpdateResult result = spawner.tryUpdateSpawner();
                if (spawner.isDebug()) {
                    // The result's debug text may hold a {spawner} placeholder, which is replaced
                    // with this spawner's name.
                    log.log(result.getLogLevel(), result.getDebugMessage().replace("{spawner}", spawner.getName()));
                }

                // On an unloaded chunk, the tracked mobs of a non-persistent type are cleared,
                // while persistent types keep theirs.
                if (result.equals(SpawnerUpdateResult.UNLOADED_CHUNK) && !spawner.getMobType().isPersistent() && spawner.getEntities().size() > 0) {
                    log.info("У спавнера " + spawner.getName() + " неустойчивый тип мобов. Удаляем их, так как чанк был выгружен");
                    spawner.clear();
                }

                return result.equals(SpawnerUpdateResult.INTERNAL_EXCEPTION);
            });

        }, 60, UPDATE_DELAY);

        onEnable();
    }

    @Override
    public void afterConfigReload() {
        // Re-running onEnable rebuilds every spawner listed in config. Names no longer in config
        // are not removed from mobSpawners here.
        onEnable();
    }

    public void onEnable() {
        // A missing key gets a default before it is read, so edited values are left as they are.
        getConfig().setIfNotExist("guards-skin", "Security");

        String guardSkinName = getConfig().getString("guards-skin");

        getConfig().setIfNotExist("bandit-skin", "Bandito");
        String banditSkinName = getConfig().getString("bandit-skin");

        // Both skins are rebuilt on each enable from a fixed image address and the configured skin
        // name.
        guardsSkin = SkinUtils.getSkinByUrl("http://novask.in/3854213026.png", guardSkinName);
        banditSkin = SkinUtils.getSkinByUrl("http://novask.in/5236204433.png", banditSkinName);

        getConfig().setIfNotExist("guards-agro-range", 32);
        guardsAgroRange = getConfig().getInt("guards-agro-range");

        getConfig().setIfNotExist("guards-help-max-count", 3);
        guardsHelpMaxCount = getConfig().getInt("guards-help-max-count");

        // Each entry is read from keys such as spawners.<name>.center. An unknown type or an
        // unreadable value throws, and that one spawner is logged and skipped while the rest still
        // load.
        for (String spawnerName : getConfig().getKeys("spawners")) {
            try {
                String path = String.format("spawners.%s.", spawnerName);
                Location center = getConfig().toLocation(getConfig().getString(path + "center"));
                // valueOf needs the exact enum constant name, which is the form saveSpawner
                // writes.
                MobType mobType = MobType.valueOf(getConfig().getString(path + "type"));
                int maxSpawnRange = getConfig().getInt(path + "max-spawn-range");
                int maxMobCount = getConfig().getInt(path + "max-mob-count");
                int updateDelaySeconds = getConfig().getInt(path + "update-delay-seconds");

                boolean active = getConfig().getBoolean(path + "active");
                boolean debug = getConfig().getBoolean(path + "debug");

                MobSpawner spawner = new MobSpawner(spawnerName, center, mobType, maxSpawnRange, maxMobCount, updateDelaySeconds);
                spawner.setActive(active);
                spawner.setDebug(debug);
                // A reload keeps counting the mobs the running spawner of that name holds
                if (mobSpawners.containsKey(spawnerName))
                    spawner.getEntities().putAll(mobSpawners.get(spawnerName).getEntities());

                // Replaces any existing spawner whose name matches case-insensitively.
                mobSpawners.put(spawnerName, spawner);
            } catch (Exception e) {
                log.severe("Ошибка загрузки спавнера " + spawnerName);
                e.printStackTrace();
            }
        }
    }

    public int getGuardsAgroRange() {
        return guardsAgroRange;
    }

    // TODO: Оптимизировать. Таблички в мире хранятся в специальных тайлах и обновление информации о них
    // TODO: происходит при загрузке чанков
    @EventHandler
    public void onChunkLoad(ChunkLoadEvent e) {
        // For each [spawn] sign in the chunk, every old spawner at that exact location is marked
        // loaded again. Only when none matches is a new spawner parsed from the sign text.
        for (BlockState tile : e.getChunk().getTileEntities()) {
            // Standing and wall signs are both matched, with their materials resolved by name
            // through MaterialUtils.
            if (tile.getType().equals(MaterialUtils.getMaterial("SIGN_POST")) || tile.getType().equals(MaterialUtils.getMaterial("WALL_SIGN"))) {
                Sign sign = (Sign) tile;
                if (sign.getLines().length > 0 && sign.getLines()[0].equals(SPAWN_SIGN_KEY)) {
                    boolean create = true;
                    for (OldMobSpawner spawner : oldSpawners) {
                        if (spawner.getLocation().equals(sign.getLocation())) {
                            spawner.setLoaded(true);
                            log.severe("Для спавнера " + spawner.getMobType().getNameKey() + " @ " + spawner.getLocation().toString() + " установлено setLoaded(true)");
                            create = false;
                        }
                    }
                    if (create)
                        tryCreateSpawner(sign.getLocation(), sign.getLines());
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntitySpawn(EntitySpawnEvent e) {
        // A spawn whose handle is an NMSEntity is uncancelled at HIGHEST priority, which overrides
        // a cancel set by lower-priority handlers.
        if (NMS.getManager().getHandleEntity(e.getEntity(), Object.class) instanceof NMSEntity)
            e.setCancelled(false);
    }

    // TODO: пересмотреть
    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        // The sign text is taken from the event's lines, the text being written, and not from the
        // block state.
        BlockState tile = e.getBlock().getState();
        if (tile.getType().equals(MaterialUtils.getMaterial("SIGN_POST")) || tile.getType().equals(MaterialUtils.getMaterial("WALL_SIGN"))) {
            Sign sign = (Sign) tile;
            if (e.getLines().length > 0 && e.getLines()[0].equals(SPAWN_SIGN_KEY)) {
                tryCreateSpawner(sign.getLocation(), e.getLines());
            }
        }
    }

    // TODO: пересмотреть
    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent e) {
        // Each old spawner on a [spawn] sign in this chunk is marked unloaded, so its update does
        // nothing. Non-persistent types are also dropped from the list and their mobs removed from
        // the world. Persistent ones stay registered and are re-marked loaded by onChunkLoad.
        for (BlockState tile : e.getChunk().getTileEntities()) {
            if (tile.getType().equals(MaterialUtils.getMaterial("SIGN_POST")) || tile.getType().equals(MaterialUtils.getMaterial("WALL_SIGN"))) {
                Sign sign = (Sign) tile;
                if (sign.getLines().length > 0 && sign.getLines()[0].equals(SPAWN_SIGN_KEY)) {
                    // Iterates over a copy because oldSpawners.remove is called inside the loop.
                    for (OldMobSpawner spawner : new ArrayList<>(oldSpawners)) {
                        try {
                            if (spawner.getLocation().equals(sign.getLocation())) {
                                if (!spawner.getMobType().isPersistent()) {
                                    oldSpawners.remove(spawner);
                                    log.severe("Спавнер " + spawner.getMobType().getNameKey() + " @ " + spawner.getLocation().toString() + " не стойкий. Удалем из листа.");
                                }
                                spawner.setLoaded(false);
                                log.severe("Для спавнера " + spawner.getMobType().getNameKey() + " @ " + spawner.getLocation().toString() + " установлено setLoaded(false)");

                                // TODO Нужно ли нам удалять?
                                if (!spawner.getMobType().isPersistent()) {
                                    spawner.unload();
                                    log.severe("Спавнер " + spawner.getMobType().getNameKey() + " @ " + spawner.getLocation().toString() + " не стойкий. Отгружаем его.");
                                }
                            }
                        } catch (Exception ex) {
                            log.severe("Spawner " + spawner);
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onDespawn(EntityRemoveFromWorldEvent e) {
        // Runs for any entity leaving a world. A boss is told through onRemove and then
        // unregistered.
        Entity bukkitEntity = e.getEntity();
        BossBase boss = bosses.get(bukkitEntity.getEntityId());
        if (boss != null) {
            boss.onRemove();
            bosses.remove(bukkitEntity.getEntityId());
        }

        // The entity is also taken out of each spawner's list, so that the slot counts as free
        // again.
        for (OldMobSpawner spawner : oldSpawners) {
            if (spawner.getEntities().contains(e.getEntity())) {
                spawner.handleEntityDeath(e.getEntity());
            }
        }
        for (MobSpawner spawner : mobSpawners.values()) {
            spawner.removeEntity(bukkitEntity);
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent e) {
        // Applies to every dying entity, players included, because the player death event is a
        // subtype of this one.
        e.setDroppedExp(0);
        e.getDrops().clear();
        BossBase boss = bosses.get(e.getEntity().getEntityId());
        if (boss != null) {
            // Only onDeath runs here. The boss stays registered until onDespawn, when the body
            // leaves the world.
            boss.onDeath();
        }
    }

    public void registerBoss(BossBase bossBase) {
        // A later boss with the same entity id replaces the earlier one.
        bosses.put(bossBase.getEntity().getEntityId(), bossBase);
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        // Only a direct hit by a player reaches this branch; a projectile is the damager itself.
        // The else branch handles a non-player hitting a player, so that a boss damager can react.
        if (e.getDamager().getType().equals(EntityType.PLAYER) && e.getEntity() instanceof LivingEntity) {
            Player player = (Player) e.getDamager();
            Session session = Session.getSession(player);

            BossBase boss = bosses.get(e.getEntity().getEntityId());
            if (boss != null) {
                boss.onTakeDamage(e, player);
            }
            // The first MobType metadata value is cast to MobType. Entities without this metadata
            // skip the kill check.
            List<MetadataValue> meta = e.getEntity().getMetadata("MobType");
            if (!meta.isEmpty()) {
                MobType mobType = (MobType) meta.get(0).value();

                // Проверка на убийство моба: если урон не меньше его ХП, моб умрет
                if (e.getFinalDamage() >= ((LivingEntity) e.getEntity()).getHealth() && !e.isCancelled()) {
                    // The kill is credited from the damage event, before the entity dies. For
                    // example, a 6 damage hit on a mob with 5 health counts, but 4.5 damage does
                    // not.
                    Action.KILL_MOB.fire(AtlasPlayer.getAtlasPlayer(session), mobType.name());
                    mobType.onDeath(AtlasPlayer.getAtlasPlayer(session), e);

                    WorldUtils.easyParticles(e.getEntity().getLocation(), Particle.CLOUD, false, 0, 0, 0, 5, 0.2D, 0.3D, 0.2D, 0.001D);
                }
            }

            // Guard help applies only to zombies whose registered shell is a GuardShell.
            if (e.getEntityType().equals(EntityType.ZOMBIE)) {
                EntityShell shell = shellService.getEntityShell(e.getEntity().getEntityId());

                if (shell instanceof GuardShell) {
                    GuardShell guard = (GuardShell) shell;

                    // ЕСЛИ ХП МОБа больше наносимого урона
                    if (!(e.getFinalDamage() >= guard.getBaseEntity().getHealth())) {
                        // The struck guard targets the player only if it survives this hit.
                        guard.getBaseEntity().setTarget(player);
                    }

                    // Counts recruited helpers. For example, with a max of 3 and five idle guards
                    // in range, the first three in list order get the player as target and the
                    // loop stops.
                    int count = 0;

                    // Код направляет непися атаковать игрока, который атаковал его компаньона
                    Iterator<GuardShell> guardsIterator = guards.iterator();
                    while (guardsIterator.hasNext()) {
                        GuardShell compGuard = guardsIterator.next();
                        // Only guards with no target are recruited, and the struck guard is
                        // skipped. Range is measured from each helper to the player.
                        if (compGuard.getBaseEntity().getTarget() == null && compGuard != guard) {
                            double distance = compGuard.getLocation().distance(player.getLocation());
                            if (distance <= guardsAgroRange) {
                                count++;
                                compGuard.getBaseEntity().setTarget(player);
                            }
                        }
                        // The check follows each guard. With a max of 0, the loop stops after the
                        // first guard, which is recruited only if it qualifies.
                        if (count >= guardsHelpMaxCount) {
                            break;
                        }
                    }
                    // TODO Сделать один агро на всех стражей пусть будет атаковать пачками игрока, а не по одному
                }
            }

        } else if (e.getEntity().getType().equals(EntityType.PLAYER)) {
            // The damager is looked up as a boss by its own entity id.
            BossBase boss = bosses.get(e.getDamager().getEntityId());
            if (boss != null) {
                boss.onMakeDamage(e, (Player) e.getEntity());
            }
        }
    }

    private void tryCreateSpawner(Location location, String[] lines) {
        try {
            MobType mobType = MobType.valueOf(lines[1].toUpperCase());
            // A negative height cannot be written: the leading minus leaves parts[0] empty, and
            // parsing fails.
            String[] parts = lines[2].split("-");
            int relativeY = Integer.parseInt(parts[0]);
            int maxR = 0;
            DefaultRegion region = null;
            try {
                // A middle part that is not a number is taken as a region name. That region must
                // exist and be of type CUBE, or the throw ends creation in the outer catch.
                maxR = Integer.parseInt(parts[1]);
            } catch (Exception ignored) {
                region = regionService.getRegion(parts[1]);
                if (region == null || region.getType() != RegionType.CUBE) {
                    throw new IllegalAccessException();
                }
            }
            int maxCount = Integer.parseInt(parts[2]);
            long updateDelay = Long.parseLong(lines[3]);
            oldSpawners.add(new OldMobSpawner(location, mobType, relativeY, maxR, region, maxCount, updateDelay));
        } catch (Exception e) {
            log.severe("Ошибка создания спавнера на локации " + location);
            e.printStackTrace();
        }
    }

    /**
     * Registers the spawner in memory and writes it to config at once.
     */
    public void addSpawner(MobSpawner mobSpawner) {
        mobSpawners.put(mobSpawner.getName(), mobSpawner);
        saveSpawner(mobSpawner);
    }

    /**
     * Writes the same keys that onEnable reads, then saves, so the spawner is rebuilt after a
     * reload.
     */
    public void saveSpawner(MobSpawner mobSpawner) {
        String path = String.format("spawners.%s.", mobSpawner.getName());
        Config config = getConfig();
        config.set(path + "center", mobSpawner.getCenter());
        config.set(path + "type", mobSpawner.getMobType().name());
        config.set(path + "max-spawn-range", mobSpawner.getMaxSpawnRange());
        config.set(path + "max-mob-count", mobSpawner.getMaxMobCount());
        config.set(path + "update-delay-seconds", mobSpawner.getUpdateDelaySeconds());
        config.set(path + "active", mobSpawner.isActive());
        config.set(path + "debug", mobSpawner.isDebug());
        config.save();
    }

    public MobSpawner getSpawner(String name) {
        return mobSpawners.get(name);
    }

    /**
     * Setting the section to null removes it from config. The spawner's mobs are not touched here.
     */
    public void removeSpawner(MobSpawner mobSpawner) {
        mobSpawners.remove(mobSpawner.getName());
        getConfig().setAndSave("spawners." + mobSpawner.getName(), null);
    }

    /**
     * Returns the list itself, so callers' changes are seen by the timer task and by the event
     * handlers.
     */
    public List<OldMobSpawner> getOldSpawners() {
        return oldSpawners;
    }

    public Map<String, MobSpawner> getMobSpawners() {
        return mobSpawners;
    }

    public LinkedList<GuardShell> getGuards() {
        return guards;
    }

    public LinkedList<BanditShell> getBandits() {
        return bandits;
    }

    public LinkedList<BuilderShell> getBuilders() {
        return builders;
    }

    public Skin getGuardsSkin() {
        return guardsSkin;
    }

    public Skin getBanditSkin() {
        return banditSkin;
    }
}
