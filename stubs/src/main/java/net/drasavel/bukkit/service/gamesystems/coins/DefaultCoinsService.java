/*
 * Stand-in for the framework's DefaultCoinsService (outside code that cannot be had): coins kept
 * in the table `coins` (player_id, name, amount), so a tester can fund a player with one SQL line;
 * every change calls a CoinsChangeEvent on the main thread.
 */
package net.drasavel.bukkit.service.gamesystems.coins;

import java.util.function.Consumer;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.coins.CoinsChangeEvent;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.Bukkit;
import org.jooq.Record;
import org.springframework.stereotype.Service;

@Service
public class DefaultCoinsService implements CoinsService {

    private static DefaultCoinsService instance;

    private final ConfirmService confirmService = new ConfirmService();

    public DefaultCoinsService() {
        instance = this;
    }

    public static DefaultCoinsService getInstance() {
        return instance;
    }

    @PostConstruct
    private void onInit() {
        SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `coins` (`player_id` INT NOT NULL, `name` VARCHAR(32) NOT NULL, `amount` INT NOT NULL DEFAULT 0, PRIMARY KEY (`player_id`, `name`)) ENGINE=InnoDB");
    }

    public ConfirmService getConfirmService() {
        return confirmService;
    }

    @Override
    public int getCoins(int playerId, String coinsName) {
        Record record = SQL.getJooq().fetchOne("SELECT `amount` FROM `coins` WHERE `player_id`=? AND `name`=?", playerId, coinsName);
        return record == null ? 0 : record.get("amount", Integer.class);
    }

    @Override
    public void addCoins(int playerId, String coinsName, int amount) {
        SQL.getJooq().execute("INSERT INTO `coins` (`player_id`, `name`, `amount`) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE `amount`=`amount`+VALUES(`amount`)", playerId, coinsName, amount);
        changed(playerId, coinsName);
    }

    /** Takes the amount if the player has it; returns whether it was taken. */
    public boolean takeCoins(int playerId, String coinsName, int amount) {
        boolean taken = SQL.getJooq().execute("UPDATE `coins` SET `amount`=`amount`-? WHERE `player_id`=? AND `name`=? AND `amount`>=?", amount, playerId, coinsName, amount) > 0;
        if (taken) {
            changed(playerId, coinsName);
        }
        return taken;
    }

    @Override
    public void takeCoinsWithConfirm(Session session, String coinsName, int amount, String title, Consumer<TakeCoinsResult> result) {
        String price = String.valueOf(amount);
        confirmService.confirm(session, Message.getTranslation("coins.confirm", session.getLang(), "{name}", title, "{price}", price, "{coins}", coinsName), yes -> {
            if (!yes) {
                result.accept(TakeCoinsResult.CANCELED);
            } else if (takeCoins(session.getId(), coinsName, amount)) {
                result.accept(TakeCoinsResult.PAID);
            } else {
                session.sendTranslation("coins.not_enough", "{price}", price, "{coins}", coinsName);
                result.accept(TakeCoinsResult.NOT_ENOUGH_COINS);
            }
        });
    }

    private void changed(int playerId, String coinsName) {
        CoinsChangeEvent event = new CoinsChangeEvent(playerId, coinsName, getCoins(playerId, coinsName));
        if (Bukkit.getScheduler().isMainThread()) {
            Bukkit.getPluginManager().callEvent(event);
        } else {
            Scheduler.run(() -> Bukkit.getPluginManager().callEvent(event));
        }
    }
}
