/*
 * Leaps an entity at its goal target. a stores the target and returns true only when the value
 * from h lies in [1.5, 6), the leaper is on the ground and a random float falls below chance. c
 * pushes the leaper horizontally toward the stored target and sets its vertical motion to motionY,
 * and b is true while the leaper is off the ground.
 */
package net.drasavel.atlas.util.nmsentity.v1_16_R1;

import net.minecraft.server.v1_16_R1.EntityInsentient;
import net.minecraft.server.v1_16_R1.EntityLiving;
import net.minecraft.server.v1_16_R1.MathHelper;
import net.minecraft.server.v1_16_R1.PathfinderGoal;

public class v1_16_R1_PathfinderGoalJumpAtTarget extends PathfinderGoal {
	private final EntityInsentient leaper;
	/**
	 * Written by a and read by c, so c relies on a having run first.
	 */
	private EntityLiving leapTarget;
	private final float motionY;
	private final float chance;

	public v1_16_R1_PathfinderGoalJumpAtTarget(EntityInsentient leaper, float motionY, float chance) {
		this.leaper = leaper;
		this.motionY = motionY;
		this.chance = chance;
	}
	
	public v1_16_R1_PathfinderGoalJumpAtTarget(EntityInsentient leaper, float motionY) {
		// Defaults the chance to 0.067 per call of a.
		this(leaper, motionY, 0.067f);
	}

	@Override
	public boolean a() {
		this.leapTarget = this.leaper.getGoalTarget();

		if (this.leapTarget == null) {
			return false;
		}

		double distanceSq = this.leaper.h(this.leapTarget);

		if (distanceSq < 6.0D && distanceSq >= 1.5D) {
			if (!this.leaper.isOnGround())
				return false;
			else
				return this.leaper.getRandom().nextFloat() < this.chance;
		} else {
			return false;
		}
	}

	@Override
	public boolean b() {
		return !this.leaper.isOnGround();
	}

	@Override
	public void c() {
		double dx = this.leapTarget.locX() - this.leaper.locX();
		double dz = this.leapTarget.locZ() - this.leaper.locZ();
		float dist = MathHelper.sqrt(dx * dx + dz * dz);

		if (dist >= 1.0E-4D) {
			// Example: dx 3 and dz 4 give dist 5 and a unit vector of (0.6, 0.8); new x motion =
			// old x times 1.2 plus 0.336, and new z motion = old z times 1.2 plus 0.448.
			this.leaper.setMot(this.leaper.getMot().x + (dx / dist) * 0.7d
					* 0.800000011920929D + this.leaper.getMot().x * 0.20000000298023224D, this.leaper.getMot().y,
					this.leaper.getMot().z + (dz / dist) * 0.7d * 0.800000011920929D
							+ this.leaper.getMot().z * 0.20000000298023224D);
		}

		// The vertical motion is overwritten rather than added to.
		this.leaper.setMot(this.leaper.getMot().x, (this.motionY), this.leaper.getMot().z);
	}
}
