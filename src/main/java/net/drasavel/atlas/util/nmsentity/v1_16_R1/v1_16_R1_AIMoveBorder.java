/*
 * Pushes an entity back toward its spawn point whenever it strays past the move range, by
 * replacing its motion on that update.
 */
package net.drasavel.atlas.util.nmsentity.v1_16_R1;

import net.drasavel.atlas.util.nmsentity.ai.AIMoveBorder;
import net.minecraft.server.v1_16_R1.EntityInsentient;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class v1_16_R1_AIMoveBorder<T extends EntityInsentient> extends AIMoveBorder<T> {

	public v1_16_R1_AIMoveBorder(T entity, Location spawnLocation, float moveRange) {
		super(entity, spawnLocation, moveRange);
	}

	@Override
	public void update(Location entityLocation) {
		// Example: spawn (0,64,0), entity (3,64,4), range 4: the distance of 5 exceeds 4, the unit
		// vector toward spawn is (-0.6,0,-0.8), and power 0.5 sets the motion to (-0.3,0,-0.4).
		if(getSpawnLocation().distance(entityLocation) > getMoveRange()) {
			Vector vec = new Vector(getSpawnLocation().getX()-entity.locX(), getSpawnLocation().getY()-entity.locY(), getSpawnLocation().getZ()-entity.locZ()).normalize();
			entity.setMot(vec.getX()*getBorderPower(), vec.getY()*getBorderPower(), vec.getZ()*getBorderPower());
		}
	}
}
