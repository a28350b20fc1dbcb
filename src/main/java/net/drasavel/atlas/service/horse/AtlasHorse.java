package net.drasavel.atlas.service.horse;

/**
 * A horse a player can own: its catalogue id, name, lore and the health, strength and speed it
 * is summoned with.
 */
public class AtlasHorse {

    private final int id;
    private final String name;
    private final String lore;
    private final int health;
    private final int strong;
    private final int speed;

    public AtlasHorse(int id, String name, String lore, int health, int strong, int speed) {
        this.id = id;
        this.name = name;
        this.lore = lore;
        this.health = health;
        this.strong = strong;
        this.speed = speed;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLore() {
        return lore;
    }

    public int getHealth() {
        return health;
    }

    public int getStrong() {
        return strong;
    }

    public int getSpeed() {
        return speed;
    }
}
