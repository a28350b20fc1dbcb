/*
 * Stand-in for the Minecraft server's org.bukkit.event.entity.EntityDamageEvent (host, not rebuilt).
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {

    private DamageCause cause;
    private double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        super(entity);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    /**
     * Returns the given damage unchanged, unlike Bukkit, which sums it with its damage modifiers.
     */
    public double getFinalDamage() {
        return damage;
    }

    public enum DamageCause {
        ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, STARVATION
    }
}
