package net.drasavel.atlas.service.horse;

/**
 * Catalogue horse with a price in coins and a price in gold.
 */
public class DefaultAtlasHorse extends AtlasHorse{

    private int priseCoins;
    private int priseGold;

    public DefaultAtlasHorse(int id, String name, String lore, int health, int strong, int speed, int priseCoins, int priseGold) {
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
