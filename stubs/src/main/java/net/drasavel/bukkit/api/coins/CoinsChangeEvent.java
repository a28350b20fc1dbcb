/*
 * Stand-in for the framework's CoinsChangeEvent (outside code that cannot be had): a player's
 * amount of some coins changed; called on the main thread.
 */
package net.drasavel.bukkit.api.coins;

import org.bukkit.event.Event;

public class CoinsChangeEvent extends Event {

    private final int playerId;
    private final String coinsName;
    private final int newCoins;

    public CoinsChangeEvent(int playerId, String coinsName, int newCoins) {
        this.playerId = playerId;
        this.coinsName = coinsName;
        this.newCoins = newCoins;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getCoinsName() {
        return coinsName;
    }

    public int getNewCoins() {
        return newCoins;
    }
}
