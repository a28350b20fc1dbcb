/*
 * Stand-in for the Minecraft server's org.bukkit.event.vehicle.VehicleEvent (host, not rebuilt).
 */
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class VehicleEvent extends Event {

    private Entity vehicle;

    public VehicleEvent(Entity vehicle) {
        super();
        this.vehicle = vehicle;
    }

    public Entity getVehicle() {
        return vehicle;
    }
}
