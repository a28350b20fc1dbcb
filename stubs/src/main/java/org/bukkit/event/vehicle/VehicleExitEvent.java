/*
 * Stand-in for the Minecraft server's org.bukkit.event.vehicle.VehicleExitEvent (host, not rebuilt).
 */
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class VehicleExitEvent extends VehicleEvent implements Cancellable {

    private LivingEntity exited;
    private boolean cancelled;

    public VehicleExitEvent(Entity vehicle, LivingEntity exited) {
        super(vehicle);
        this.exited = exited;
    }

    public LivingEntity getExited() {
        return exited;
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
