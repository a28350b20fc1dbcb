/*
 * Stand-in for the framework's CoinsService (outside code that cannot be had): each player's
 * amounts of the named coins (the server's own coins are named after the server, others e.g. "gold").
 */
package net.drasavel.bukkit.api.coins;

import java.util.function.Consumer;

import net.drasavel.bukkit.api.player.Session;

public interface CoinsService {

    int getCoins(int playerId, String coinsName);

    void addCoins(int playerId, String coinsName, int amount);

    /** Asks the player with a yes/no menu; charges only on yes with enough coins. */
    void takeCoinsWithConfirm(Session session, String coinsName, int amount, String title, Consumer<TakeCoinsResult> result);
}
