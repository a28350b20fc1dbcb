/*
 * Puts players who hit, or are hit by, another player into a PvP cooldown shown as a counting-down
 * boss bar, and handles leaving during it. Each qualifying hit restarts the CooldownTimer; the
 * task and the bar are kept in session metadata under META_COOLDOWN and "cooldown_timer.boss_bar".
 * On quit during cooldown, a hologram with a back timer marks the spot and is cached by player id.
 * If the player does not rejoin before the delayed task runs, the inventory is dropped there and a
 * clear-inventory command is queued in the database; a rejoin cancels that outcome and restarts
 * the cooldown.
 */
package net.drasavel.atlas.service.pvpcooldown;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.holo.DefaultHolo;
import net.drasavel.bukkit.api.holo.Holo;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.holo.HoloBackTimer;
import net.drasavel.bukkit.service.gamesystems.holo.HoloService;
import net.drasavel.bukkit.service.player.permission.PermissionMap;
import net.drasavel.bukkit.service.utils.myevents.EntityDamageByEntityMyEvent;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.springframework.stereotype.Service;

@Service
public class PvpCooldownService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(PvpCooldownService.class.getName());

    /**
     * Session metadata key holding the BukkitTask of the running CooldownTimer; its presence means
     * the player is in cooldown.
     */
    public static final String META_COOLDOWN = "pvp-cooldown";
    /**
     * Translation key for the bar title, and also the prefix of the metadata key for the session's
     * boss bar.
     */
    public static final String COOLDOWN_TIMER = "cooldown_timer";

    /**
     * Both caches are keyed by player id and drop entries 30 seconds after they are written.
     * onPlayerJoin needs both the back timer and the name hologram present before it cancels the
     * quit outcome.
     */
    private Cache<Integer, HoloBackTimer> leavedPlayersTimes = CacheBuilder.newBuilder().expireAfterWrite(30, TimeUnit.SECONDS).build();
    private Cache<Integer, Holo> leavedPlayersName = CacheBuilder.newBuilder().expireAfterWrite(30, TimeUnit.SECONDS).build();



    /**
     * Set in onInit; CooldownTimer reads quicker seconds through getInstance.
     */
    public static PvpCooldownService instance;

    public static PvpCooldownService getInstance()
    {
        return instance;
    }

    /**
     * Maps a permission node to the number of seconds it removes from the 30-second countdown.
     */
    private final PermissionMap<Integer> donateQuickerSeconds = new PermissionMap<>();

    @PostConstruct
    public void onInit()
    {
        instance = this;

        BukkitConfig config = getConfig();
        // Cleared before reading, so a repeated call starts from an empty map.
        donateQuickerSeconds.clear();
        // Each entry has the form "permission:seconds"; the listed defaults are used when the
        // config key is missing.
        for (String key : config.getOrSet("quicker-seconds", Arrays.asList(
            "drasavel.cooldown.quicker.pro:2",
            "drasavel.cooldown.quicker.guru:4",
            "drasavel.cooldown.quicker.master:8",
            "drasavel.cooldown.quicker.legend:16",
            "drasavel.cooldown.quicker.legendplus:20"
        )))
        {
            // An entry without a colon fails on data[1], and a non-numeric count fails in
            // parseInt. Either one is logged and skipped, and the other entries still load.
            try
            {
                String[] data = key.split(":");
                donateQuickerSeconds.put(data[0], Integer.parseInt(data[1]));
            }
            catch (Exception e)
            {
                log.warning("Ошибка загрузки ускорителя кулдауна '" + key + "'.");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void afterConfigReload()
    {

    }

    public int getQuickerSeconds(Session session)
    {
        // Players with no matching permission get 0 and keep the full 30 seconds.
        return donateQuickerSeconds.get(session, 0);
    }


    /* PVP cooldown */

    @EventHandler(priority = EventPriority.LOW)
    public void onEntityDamageByEntity(EntityDamageByEntityMyEvent event)
    {
        // Only player-on-player damage counts; the cancellation check comes after it, so other
        // damage returns at once.
        if (!(event.getDamager() instanceof Player && event.getEntity() instanceof Player))
            return;

        if (event.isCancelled())
            return;

        Session damager = Session.getSession(event.getDamagerPlayer());
        // Players carrying any of the three listed metadata flags are left out. Each side is
        // checked on its own, so one can enter cooldown while the other does not.
        if (!damager.hasMetadata("mobarena") && !damager.hasMetadata("parkour_user") && !damager.hasMetadata("pvp-timeout"))
        {
            startCooldownTimer(damager);
        }

        Session damaged = Session.getSession((Player) event.getEntity());
        if (!damaged.hasMetadata("mobarena") && !damaged.hasMetadata("parkour_user") && !damaged.hasMetadata("pvp-timeout"))
        {
            startCooldownTimer(damaged);
        }



    }


    /**
     * Restarts the cooldown for one session. An existing timer task is cancelled first, so only
     * one counts down per player, and the boss bar is reused if the session already has one. The
     * new task is stored under META_COOLDOWN last, which lets CooldownTimer find and cancel it
     * when it reaches 0.
     */
    private void startCooldownTimer(Session session)
    {
        if (session.hasMetadata(META_COOLDOWN))
        {
            session.<BukkitTask>getMetadata(META_COOLDOWN).cancel();
            session.removeMetadata(META_COOLDOWN);
        }

        CooldownTimer cooldownTimer = new CooldownTimer(session);
        BukkitTask timer = Scheduler.timer(cooldownTimer, 0, 20);

        BossBar bossBar;
        if(!session.hasMetadata(COOLDOWN_TIMER+".boss_bar")){
             // A new bar starts with the full count from getSecond, before the timer's first run
             // updates it.
             bossBar =
                        Bukkit.createBossBar(
                                Message.getTranslation(
                                        COOLDOWN_TIMER,
                                        session.getLang(),
                                        "{time}", String.valueOf(cooldownTimer.getSecond()))
                                , BarColor.RED, BarStyle.SOLID);

            session.setMetadata(COOLDOWN_TIMER+".boss_bar", bossBar);
        }else {
            bossBar = session.getMetadata(COOLDOWN_TIMER+".boss_bar", BossBar.class);
        }

        bossBar.setVisible(true);
        bossBar.addPlayer(session.getPlayer());
        // Progress is set to full here; CooldownTimer only changes the title.
        bossBar.setProgress(1.0);
        session.setMetadata(META_COOLDOWN, timer);
    }


    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuit(PlayerQuitEvent event)
    {
        Session session = Session.getSession(event.getPlayer());
        // Only players who quit during cooldown get the hologram and the delayed outcome.
        if (!session.hasMetadata(PvpCooldownService.META_COOLDOWN))
            return;

        Player player = session.getPlayer();
        Inventory inventory = player.getInventory();

        // The back timer and the name hologram mark the quit spot, with the name half a block
        // above it. The hologram is registered as a client entity so that unregisterClientEntity
        // can remove it later.
        HoloBackTimer holoTimer = new HoloBackTimer(event.getPlayer().getLocation().clone(), 30);

        Holo holo = new DefaultHolo(event.getPlayer().getLocation().clone().add(0, 0.5, 0),
                Message.getTranslation("cooldown_timer.name", session.getLang(), "{name}", session.getName()));
        HoloService.getInstance().getClientEntityService().registerClientEntity(holo);

        leavedPlayersTimes.put(session.getId(), holoTimer);
        leavedPlayersName.put(session.getId(), holo);

        // Ожидание возврата!
        Scheduler.later(() -> {
            // onPlayerJoin cancels the back timer on a timely rejoin, which makes this delayed
            // task do nothing.
            if (holoTimer.isCancelled())
                return;

            Location location = player.getLocation();
            // Uses the Player and Inventory captured at quit; each non-null stack is dropped at
            // that player's location after a further delay of 5.
            for (ItemStack itemStack : inventory.getContents())
            {
                if (itemStack != null)
                {
                    Scheduler.later(() -> { location.getWorld().dropItem(location, itemStack); }, 5);
                }
            }

            // The queue insert runs on the async scheduler with the player's id, a clear-inventory
            // command for their name and this server's name.
            AsyncScheduler.run(() -> {
                    SQL.getJooq().execute("INSERT INTO `commands_que` (`player_id`, `command`, `type`, `server_name`) VALUES (?,?,0,?)",
                            session.getId(), "/clearinventory "+player.getName(), ServerUtils.CURRENT_SERVER_NAME);
            });
            // Removes the hologram and both cache entries once the drop and the queued command are
            // done.
            HoloService.getInstance().getClientEntityService().unregisterClientEntity(leavedPlayersName.getIfPresent(session.getId()));
            leavedPlayersTimes.invalidate(session.getId());
            leavedPlayersName.invalidate(session.getId());
        }, 580);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        Session session = Session.getSession(event.getPlayer());

        // Both cache entries must still exist and the back timer must not be cancelled; otherwise
        // the join is treated as a normal one.
        HoloBackTimer holoTimer = leavedPlayersTimes.getIfPresent(session.getId());
        Holo holo = leavedPlayersName.getIfPresent(session.getId());
        if (holoTimer == null || holoTimer.isCancelled() || holo == null)
            return;

        // Кулдаун пвп и быстрое возвращение

        HoloService.getInstance().getClientEntityService().unregisterClientEntity(holo);
        holo = null;
        // Cancelling the back timer makes the pending quit task return without dropping items.
        holoTimer.cancel();
        leavedPlayersTimes.invalidate(session.getId());
        leavedPlayersName.invalidate(session.getId());

        // The rejoined player restarts the full cooldown rather than resuming the old count.
        startCooldownTimer(session);
    }

}
