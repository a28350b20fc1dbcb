/*
 * Stand-in for the Minecraft server's org.bukkit.event.vehicle.VehicleEnterEvent (host, not rebuilt).
 */
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, this records no entering entity.
 */
public class VehicleEnterEvent extends VehicleEvent implements Cancellable {

    private boolean cancelled;

    public VehicleEnterEvent(Entity vehicle) {
        super(vehicle);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
