/*
 * Loads one player's helpers from the server-prefixed player_helpers table and writes changes
 * back. initSync fills two maps keyed by helper_id with the same Helper objects: helpers is the
 * live set, and helpersOnJoin records what was loaded, so save can insert keys missing from it and
 * update levels that differ from it. buyHelper checks the permission limit and asks the player to
 * pay gold asynchronously. On PAID it calls addHelper, which changes only the live map until save
 * runs. initSync must finish before the other methods are used.
 */
package net.drasavel.atlas.service.atlas.employee;

import java.util.HashMap;
import java.util.logging.Logger;

import net.drasavel.atlas.service.atlas.employee.builder.Builder;
import net.drasavel.atlas.service.atlas.employee.security.Security;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

public class HelperPlayer {
  private static final Logger log = Logger.getLogger(HelperPlayer.class.getName());
  private final HelperService helperService = HelperService.getInstance();
  private final CoinsService coinsService = helperService.getCoinsService();
  private final int playerID;
  private final Session session;

  private final HashMap<Integer, Helper> helpers = new HashMap<>();
  private final HashMap<Integer, Helper> helpersOnJoin = new HashMap<>();

  public HelperPlayer(int playerID) {
    this.playerID = playerID;
    this.session = Session.getSession(playerID);

  }
  public HelperPlayer initSync() {
    log.info("Начали загружать помощников игрока " + playerID);
    SQL.getJooq()
        .fetch("SELECT * FROM `" + ServerUtils.CURRENT_SERVER_NAME + "_player_helpers`" +
            " WHERE `player_id`=?", playerID).forEach(record -> {
          int id = record.get("helper_id", Integer.class);
          int level = record.get("level", Integer.class);
          // A stored state id other than 1 loads as FREE.
          HelperState helperState = HelperState.getStateById(record.get("state", Integer.class));

          Helper helper;
          // Only "security" is matched, so any other stored type, such as "builder", becomes a
          // Builder.
          switch (record.get("type", String.class)) {
            case "security": helper = new Security(level, helperState, session); break;
            default: helper = new Builder(level, helperState, session);
          }
          helpers.put(id, helper);
          helpersOnJoin.put(id, helper);
    });
    log.info("Загрузили помощников игрока " + playerID + ", helpers: " + helpers);

    return this;
  }
  /**
   * The helpers are copied under the lock; the writes run later on the ordering executor keyed by
   * player id, so a later load of the same player waits for them.
   */
  public synchronized void save() {
    log.info("Сохраняем помощников игрока " + playerID);
    HashMap<Integer, Helper> helpers = new HashMap<>(this.helpers);

    HelperService.getSqlOrderingExecutor().execute(() -> {

      helpers.forEach((id, helper) -> {
        // A key not loaded on join counts as new. It is inserted with state 0 and a type taken
        // from the class name, so Security becomes "security". helper_id is left to the table's
        // AUTO_INCREMENT.
        if (!helpersOnJoin.containsKey(id)) {
          SQL.getJooq().execute("INSERT INTO `" + ServerUtils.CURRENT_SERVER_NAME + "_player_helpers`" +
              "(`player_id`, `type`, `state`, `level`) VALUES (?,?,?,?)", playerID, helper.getClass().getSimpleName().toLowerCase(), 0, helper.getLevel());

          return;
        }

        if (helper.getLevel() == helpersOnJoin.get(id).getLevel()) return;

        SQL.getJooq().execute("UPDATE `" + ServerUtils.CURRENT_SERVER_NAME + "_player_helpers` " +
                "SET `level`=? WHERE `player_id`=? AND `helper_id`=?",
            helper.getLevel(), playerID, id);
      });

      helpersOnJoin.forEach((id, helperOnJoin) -> {
        if (helpers.containsKey(id)) return;


      });
      log.info("Сохранили помощников игрока " + playerID);
    }, playerID);
  }

  public synchronized void buyHelper(String helperType) {
    // The limit is compared with the live map, so the count includes helpers bought this session
    // but not yet saved. With no matching permission getLimit returns 0 and every purchase is
    // refused.
    int helperSize = helpers.size();
    int limit = helperService.getLimit(session.getPlayer());

    if (helperSize < limit) {
      // Payment runs on the AsyncScheduler. The callback calls the synchronized addHelper, so it
      // takes this object's lock again after payment. Results other than CANCELED and PAID send no
      // message.
      AsyncScheduler.run(() -> coinsService.takeCoinsWithConfirm(session, "gold",
          helperService.getDefaultPrice(helperType.toLowerCase()),
          Message.getTranslation("helper.buy_helper", session.getLang(),"{name}",helperType),
          result -> {
            if (result.equals(TakeCoinsResult.CANCELED))
              session.sendTranslation("atlas.helper.chat.no_bought", "{name}", helperType);
            else if (result.equals(TakeCoinsResult.PAID)) {
              addHelper(helperType);
              session.sendTranslation("atlas.helper.chat.bought", "{name}", helperType);
            }}));
    } else session.sendTranslation("atlas.helper.chat.error_limit");
  }
  /**
   * New helpers start at level 0 and FREE; the key comes from a blocking query, moved past the
   * keys this session already holds.
   */
  public synchronized void addHelper(String helperType) {
    Helper helper;
    switch (helperType) {
      case "security": helper = new Security(0, HelperState.FREE, session); break;
      default: helper = new Builder(0, HelperState.FREE, session);
    }
    // For example, if the table's largest helper_id is 41 the candidate is 42, and if this session
    // already added 42 the loop moves on to 43.
    int id = getMaxId();
    while (helpers.containsKey(id)) id++;
    helpers.put(id, helper);
  }

  private int getMaxId() {
    // The maximum is taken over every player's rows, not only this player's, and one is added to
    // it.
    return SQL.getJooq()
        .fetchOne("SELECT max(helper_id) AS 'max' FROM `" + ServerUtils.CURRENT_SERVER_NAME + "_player_helpers`")
        .get("max", int.class) + 1;
  }

  public HashMap<Integer, Helper> getHelpers() {
    // Returns the live map itself, so callers that modify it change what the next save writes.
    return helpers;
  }
}
