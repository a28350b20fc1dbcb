/*
 * Base for per-tick AI behaviours that drive one entity; subclasses implement update from the
 * entity's current location.
 */
package net.drasavel.atlas.util.nmsentity.ai;

import org.bukkit.Location;

public abstract class AIBase<T> {
	protected final T entity;

	public AIBase(T entity) {
		this.entity = entity;
	}

	public abstract void update(Location entityLocation);

	public T getEntity() {
		return entity;
	}
}
