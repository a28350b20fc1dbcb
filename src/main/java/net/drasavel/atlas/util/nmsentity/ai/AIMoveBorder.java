/*
 * Holds the settings for keeping an entity near a spawn point, which subclasses read in update:
 * the centre, the allowed range and the strength of the push back.
 */
package net.drasavel.atlas.util.nmsentity.ai;

import org.bukkit.Location;

public abstract class AIMoveBorder<T> extends AIBase<T> {
	private final Location spawnLocation;
	private final float moveRange;
	/**
	 * Defaults to 0.5; the setter returns this so it can be chained after the constructor.
	 */
	private float borderPower = 0.5f;

	public AIMoveBorder(T entity, Location spawnLocation, float moveRange) {
		super(entity);
		this.spawnLocation = spawnLocation;
		this.moveRange = moveRange;
	}

	public AIMoveBorder<T> setBorderPower(float borderPower) {
		this.borderPower = borderPower;
		return this;
	}

	public Location getSpawnLocation() {
		return spawnLocation;
	}

	public float getMoveRange() {
		return moveRange;
	}

	public float getBorderPower() {
		return borderPower;
	}
}
