/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalMoveTowardsRestriction (host, not
 * rebuilt): walks a mob back into its home area. The stand-in server never gives a mob a home
 * area, and a mob without one is always inside it, so the goal never starts.
 */
package net.minecraft.server.v1_16_R1;

public class PathfinderGoalMoveTowardsRestriction extends PathfinderGoal {

    public PathfinderGoalMoveTowardsRestriction(EntityCreature entity, double speed) {
    }

    @Override
    public boolean a() {
        return false;
    }
}
