/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Horse (host, not rebuilt): a vehicle
 * (riders enter and leave it through the vehicle events) with its saddle inventory.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.InventoryHolder;

public class Horse extends Creature implements InventoryHolder {

    private final HorseInventory inventory = new HorseInventory(this);
    private boolean tamed;

    public Horse(Location location) {
        super(EntityType.HORSE, location);
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    @Override
    public HorseInventory getInventory() {
        return inventory;
    }
}
