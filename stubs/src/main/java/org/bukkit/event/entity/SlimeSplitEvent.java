/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.SlimeSplitEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class SlimeSplitEvent extends EntityEvent implements Cancellable {

    private int count;
    private boolean cancelled;

    /**
     * Takes any Entity; Bukkit's takes a Slime and returns one.
     */
    public SlimeSplitEvent(Entity entity, int count) {
        super(entity);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
