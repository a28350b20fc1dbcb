/*
 * Holds a home point, a walk radius and options for walking an entity home, plus counters and a
 * move target that the update of v1_16_R1_AIMoveHome reads and writes through the public setters.
 * The option setters return this for chaining.
 */
package net.drasavel.atlas.util.nmsentity.ai;

import org.bukkit.Location;

public abstract class AIMoveHome<T> extends AIBase<T> {
	private final Location homeLocation;
	private final float walkRadius;
	
	/**
	 * Ticks spent outside walkRadius with no goal target; the subclass counts it up to 61 before
	 * homing starts and zeroes it on arrival.
	 */
	private int tickNotSpawn;
	/**
	 * Ticks spent homing; above 200 the subclass teleports the entity home and zeroes this.
	 */
	private int ticksInMove;
	/**
	 * Null while not homing.
	 */
	private Location moveTarget;

	private float stopMoveRange = 0.3f;
	private boolean tpParticles = true;

	public AIMoveHome(T entity, Location homeLocation, float walkRadius) {
		super(entity);
		this.walkRadius = walkRadius;
		this.homeLocation = homeLocation;
	}

	public AIMoveHome<T> setStopMoveRange(float stopMoveRange) {
		this.stopMoveRange = stopMoveRange;
		return this;
	}

	public AIMoveHome<T> setTpParticles(boolean tpParticles) {
		this.tpParticles = tpParticles;
		return this;
	}

	public Location getHomeLocation() {
		return homeLocation;
	}

	public float getWalkRadius() {
		return walkRadius;
	}

	public int getTickNotSpawn() {
		return tickNotSpawn;
	}

	public int getTicksInMove() {
		return ticksInMove;
	}

	public Location getMoveTarget() {
		return moveTarget;
	}

	public float getStopMoveRange() {
		return stopMoveRange;
	}

	public boolean isTpParticles() {
		return tpParticles;
	}

	public void setTickNotSpawn(int tickNotSpawn) {
		this.tickNotSpawn = tickNotSpawn;
	}

	public void setTicksInMove(int ticksInMove) {
		this.ticksInMove = ticksInMove;
	}

	public void setMoveTarget(Location moveTarget) {
		this.moveTarget = moveTarget;
	}
}
