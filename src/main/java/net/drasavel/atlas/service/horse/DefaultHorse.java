/*
 * Extends Horse with two purchase prices, one in coins and one in gold, which are fixed at
 * construction and only read afterwards.
 */
package net.drasavel.atlas.service.horse;

public class DefaultHorse extends Horse {

    /**
     * Price charged by HorseService for a purchase in the current server's coin currency; the gold
     * price below is charged in the gold currency.
     */
    private int priseCoins;
    private int priseGold;

    public DefaultHorse(int id, String name, String lore, int health, int strong, int speed,
                        int priseCoins, int priseGold) {
        super(id, name, lore, health, strong, speed);
        this.priseCoins = priseCoins;
        this.priseGold = priseGold;
    }

    public int getPriseCoins() {
        return priseCoins;
    }

    public int getPriseGold() {
        return priseGold;
    }
}
