package net.drasavel.atlas.util.nmsentity.v1_16_R1;

import net.drasavel.atlas.util.nmsentity.ai.AIMoveHome;
import net.drasavel.bukkit.util.WorldUtils;
import net.minecraft.server.v1_16_R1.EntityInsentient;

import org.bukkit.Location;
import org.bukkit.Particle;

public class v1_16_R1_AIMoveHome<T extends EntityInsentient> extends AIMoveHome<T> {

	public v1_16_R1_AIMoveHome(T entity, Location homeLocation, float walkRadius) {
		super(entity, homeLocation, walkRadius);
	}

	@Override
	public void update(Location entityLocation) {
		// Re-issues the path every tick while a target is set and the entity has no goal target.
		if (getMoveTarget() != null && entity.getGoalTarget() == null) {
			((EntityInsentient) entity.getBukkitEntity().getHandle()).getNavigation().a(getMoveTarget().getX(),getMoveTarget().getY(), getMoveTarget().getZ(), 1);

			// Arrival (in the target's block, where the path ends, or nearer than the stop range)
			// clears the target and both counters.
			if (entityLocation.getBlock().equals(getMoveTarget().getBlock()) || getMoveTarget().distance(entityLocation) < getStopMoveRange()) {
				setMoveTarget(null);
				setTicksInMove(0);
				setTickNotSpawn(0);
			}
		}

		// Homing only runs while the entity has no goal target.
		if (entity.getGoalTarget() == null) {
			if (getHomeLocation().distance(entityLocation) > getWalkRadius()) {
				// The walk starts after more than 60 ticks outside. tickNotSpawn is reset only on
				// arrival, not when the entity re-enters walkRadius.
				if (getTickNotSpawn() > 60) {
					setMoveTarget(getHomeLocation());
					setTicksInMove(getTicksInMove() + 1);

					// Teleports after more than 200 ticks of walking. Example: 61 ticks waiting
					// plus 201 walking gives about 262 ticks before the first teleport.
					if (getTicksInMove() > 200) {
						if (isTpParticles()) {
							WorldUtils.easyParticles(entityLocation, Particle.FIREWORKS_SPARK, true, 0d, 1d, 0d, 15, 0.2, 0.2, 0.2, 0.04);
						}

						entity.setLocation(getHomeLocation().getX(), getHomeLocation().getY(), getHomeLocation().getZ(), getHomeLocation().getYaw(), getHomeLocation().getPitch());

						if (isTpParticles()) {
							WorldUtils.easyParticles(getHomeLocation(), Particle.FIREWORKS_SPARK, true, 0d, 1d, 0d, 15, 0.2, 0.2, 0.2, 0.04);
						}

						// The target stays set, so the next update sees the arrival and clears
						// everything.
						setTicksInMove(0);
					}
				} else {
					setTickNotSpawn(getTickNotSpawn() + 1);
				}
			}
		}
	}
}
