/*
 * A zombie-based guard: it is forced to stay an adult, ignores being set on fire, and carries
 * vanilla melee, stroll and retaliation goals plus the custom leap. Each tick, after the vanilla
 * tick, update runs a v1_16_R1_AIMoveHome tied to the spawn point with a 5-block radius. Every
 * 20th tick it may then add an upward hop for a blocked head or a target slightly above.
 */
package net.drasavel.atlas.util.nmsentity.v1_16_R1;

import net.drasavel.atlas.util.nmsentity.ai.AIMoveHome;
import net.drasavel.bukkit.util.LocationUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.NMSEntity;
import net.minecraft.server.v1_16_R1.DifficultyDamageScaler;
import net.minecraft.server.v1_16_R1.EntityHuman;
import net.minecraft.server.v1_16_R1.EntityZombie;
import net.minecraft.server.v1_16_R1.PathfinderGoalFloat;
import net.minecraft.server.v1_16_R1.PathfinderGoalHurtByTarget;
import net.minecraft.server.v1_16_R1.PathfinderGoalLookAtPlayer;
import net.minecraft.server.v1_16_R1.PathfinderGoalMoveTowardsRestriction;
import net.minecraft.server.v1_16_R1.PathfinderGoalRandomLookaround;
import net.minecraft.server.v1_16_R1.PathfinderGoalRandomStrollLand;
import net.minecraft.server.v1_16_R1.PathfinderGoalZombieAttack;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;

public class v1_16_R1_EntityGuard extends EntityZombie implements NMSEntity {
	private final Location spawnLocation;

	private final AIMoveHome<EntityZombie> aiMoveHome;
	
	/**
	 * Counts up to 20 between hop checks, then resets.
	 */
	private int slowTicks;

	public v1_16_R1_EntityGuard(Location location) {
		// A ClassCastException follows if the world is not a CraftWorld.
		super(((CraftWorld) location.getWorld()).getHandle());

		this.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
		this.spawnLocation = location.clone();

		setBaby(false);
		setOnFire(0);
		setCustomNameVisible(true);
		
		// Home is the caller's location object, with a radius of 5.
		aiMoveHome = new v1_16_R1_AIMoveHome<>(this, location, 5f);
	}

	@Override
	protected void initDatawatcher() {
		super.initDatawatcher();
	}
	
	protected void m() {
		this.goalSelector.a(0, new PathfinderGoalFloat(this));
		this.goalSelector.a(2, new PathfinderGoalZombieAttack(this, 1.0D, false));
		this.goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 1.0D));
		this.goalSelector.a(7, new PathfinderGoalRandomStrollLand(this, 1.0D));
		this.goalSelector.a(8, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
		this.goalSelector.a(8, new PathfinderGoalRandomLookaround(this));
		
		// The leap runs at priority 0 with a vertical motion of 0.4 and a chance of 0.067.
		this.goalSelector.a(0, new v1_16_R1_PathfinderGoalJumpAtTarget(this, 0.4f));

		this.targetSelector.a(2, new PathfinderGoalHurtByTarget(this));
	}
	
	protected void a(DifficultyDamageScaler difficultydamagescaler) {
	}

	@Override
	public void setOnFire(int seconds) {
		fireTicks = 0;
	}
	
	@Override
	public void setBaby(boolean baby) {
		super.setBaby(false);
	}
	
	@Override
	public void tick() {
		super.tick();
		// Runs after super.tick so the homing logic uses the updated position.
		this.update();
	}

	public void update() {
		Location entityLocation = new Location(spawnLocation.getWorld(), locX(), locY(), locZ());
		
		aiMoveHome.update(entityLocation);

		slowTicks++;
		
		if(slowTicks >= 20) {
			slowTicks = 0;
			
			// A non-passable block at head height, 0.7 above the feet, triggers the fixed jump
			// unless the entity is already moving upward.
			if (!MaterialUtils.isPassable(entityLocation.clone().add(0, 0.7, 0).getBlock().getType())) {
				if(getMot().y <= 0) {
					setMot(getMot().x, 0.41999998688697815, getMot().z);
				}
			} else if(getGoalTarget() != null) {
				// A target 1.5 to 4 blocks higher and at most 2 blocks away horizontally gets a
				// 0.5 hop half the time, and only while the entity is not rising.
				if(getGoalTarget().locY()-entityLocation.getY() >= 1.5 && LocationUtils.getDistance2D(entityLocation, getGoalTarget().locX(), getGoalTarget().locZ()) <= 2 && random.nextBoolean() && getGoalTarget().locY()-entityLocation.getY() <= 4){
					if(getMot().y <= 0) {
						setMot(getMot().x, 0.5, getMot().z);
					}
				}
			}
		}
	}

	public void clearLastDamager() {
		lastDamager = null;
	}
}
