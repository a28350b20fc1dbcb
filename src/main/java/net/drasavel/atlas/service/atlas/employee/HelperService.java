/*
 * Owns the helper table, the per-player HelperPlayer cache, helper prices and permission limits.
 * getHelperPlayer loads a player on the ordering executor keyed by player id and waits for the
 * result. When a cached player is removed by expiry, the size limit, quitting or shutdown, the
 * removal listener calls save, which queues its writes under the same key, so a reload of that
 * player runs after them. onInit sets the static instance, creates the table, reads prices and
 * limits, and resets every stored state to 0.
 */
package net.drasavel.atlas.service.atlas.employee;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.Lombok;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.permission.PermissionMap;
import net.drasavel.bukkit.util.OrderingExecutor;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HelperService extends BukkitConfigurableService implements Listener {
  private static final Logger log = Logger.getLogger(HelperService.class.getName());

  /**
   * Set in onInit. HelperPlayer reads it in a field initializer, so a HelperPlayer built before
   * onInit runs gets no service.
   */
  private static HelperService instance;
  private static final OrderingExecutor sqlOrderingExecutor = new OrderingExecutor(AsyncScheduler::run);
  private final PermissionMap<Integer> limits = new PermissionMap<>();
  /**
   * Entries expire 10 minutes after loading, even while the player is online. The listener saves
   * on every removal, and the next getHelperPlayer reloads from the table after that save.
   */
  private final Cache<Integer, HelperPlayer> cache = CacheBuilder.newBuilder()
      .maximumSize(1000)
      .expireAfterWrite(10, TimeUnit.MINUTES)
      .removalListener(removalNotification -> ((HelperPlayer) removalNotification.getValue()).save())
      .build();
  private final HashMap<String, Integer> helperPrice = new HashMap<>();
  @Autowired private CoinsService coinsService;

  @PostConstruct
  private void onInit() {
    HelperService.instance = this;

    createTables();

    // Writes a default limit entry only when the key is absent.
    getConfig().setIfNotExist("limits", Collections.singletonList("drasavel.atlas.helper.limit.default:1"));
    // Each key under default-npc names a helper type, priced from default-npc.<type>.price.
    getConfig().getKeys("default-npc").forEach(name ->
        helperPrice.put(name, config.getInt("default-npc." + name + ".price")));

    onReload();
    // Every stored helper is reset to state 0, FREE, at startup, so none loads as WORK.
    SQL.getJooq().execute("UPDATE `" + ServerUtils.CURRENT_SERVER_NAME + "_player_helpers` SET state=0 WHERE state <> 0");
  }
  @Override public void afterConfigReload() {}
  @Override public void onReload() {

    BukkitConfig config = getConfig();
    config.reload();

    limits.clear();
    for (String key : config.getStringList("limits")) {
      try {
        // An entry such as "drasavel.atlas.helper.limit.default:1" maps that permission to limit
        // 1; a malformed entry is logged and skipped while the others still load.
        String[] data = key.split(":");
        limits.put(data[0], Integer.parseInt(data[1]));
      } catch (Exception e) {
        log.severe("Ошибка в лимите '" + key + "'.");
        e.printStackTrace();
      }
    }
  }

  public HelperPlayer getHelperPlayer(int playerID) {

    try {
      // Guava runs one loader per key, so concurrent callers for the same player share one load.
      // The FutureTask queues behind pending saves for that player, and get gives up after 30
      // seconds with a TimeoutException.
      return this.cache.get(playerID, () -> {
        FutureTask<HelperPlayer> task = new FutureTask<>(() -> new HelperPlayer(playerID).initSync());
        sqlOrderingExecutor.execute(task, playerID);
        return task.get(30, TimeUnit.SECONDS);
      });
    } catch (Throwable e) {
      // Guava wraps loader failures, such as the timeout, in an ExecutionException, which is
      // rethrown here without being declared.
      throw Lombok.sneakyThrow(e);
    }
  }
  public int getLimit(Player player) {
    Integer limit = this.limits.get(player);
    // A player matching no limit permission gets 0.
    return limit != null ? limit : 0;
  }
  public int getDefaultPrice(String type) {
    if (this.helperPrice.containsKey(type)) {
      return this.helperPrice.get(type);
    } else {
      log.warning("Нет цены по умолчанию для `" + type + "`");
      // Unknown types are logged and priced at 10000.
      return 10000;
    }
  }

  private void createTables() {
    // helper_id is AUTO_INCREMENT, so inserts that omit it get the next id.
    SQL.getJooq().fetch("CREATE TABLE IF NOT EXISTS `" + ServerUtils.CURRENT_SERVER_NAME + "_player_helpers` (\n" +
        "\t`helper_id` INT(11) NOT NULL AUTO_INCREMENT,\n" +
        "\t`player_id` INT(11) NOT NULL,\n" +
        "\t`type` VARCHAR(50) NOT NULL,\n" +
        "\t`state` INT(11) NOT NULL,\n" +
        "\t`level` INT(11) NOT NULL DEFAULT 0,\n" +
        "\tPRIMARY KEY (`helper_id`)\n" +
        ")\n" +
        "COLLATE='utf8_general_ci'\n" +
        "ENGINE=InnoDB\n" +
        ";\n");
  }

  @PreDestroy
  public void onDisable() {
    // Each removed entry fires the removal listener, so every cached player is saved on shutdown.
    this.cache.invalidateAll();
  }
  /**
   * MONITOR priority runs this after the other handlers of the quit event.
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void on(PlayerQuitEvent event) {
    Session session = Session.getSession(event.getPlayer());
    // Invalidation fires the removal listener, which saves this player.
    this.cache.invalidate(session.getId());
  }
  public static HelperService getInstance() {
    return instance;
  }

  public static OrderingExecutor getSqlOrderingExecutor() {
    return sqlOrderingExecutor;
  }

  public CoinsService getCoinsService() {
    return coinsService;
  }
}
