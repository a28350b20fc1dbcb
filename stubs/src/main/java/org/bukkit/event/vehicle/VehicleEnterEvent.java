/*
 * Stand-in for the Minecraft server's org.bukkit.event.vehicle.VehicleEnterEvent (host, not rebuilt).
 */
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class VehicleEnterEvent extends VehicleEvent implements Cancellable {

    private Entity entered;
    private boolean cancelled;

    public VehicleEnterEvent(Entity vehicle, Entity entered) {
        super(vehicle);
        this.entered = entered;
    }

    public Entity getEntered() {
        return entered;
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
