/*
 * A zombie-based worker that stays an adult and registers no attack goal, only floating,
 * strolling, looking around and picking attackers as targets. Callers steer it with setMoveTo, and
 * each tick, after the vanilla tick, update re-paths toward that point until it is within 0.3
 * blocks. Its v1_16_R1_AIMoveHome is built with a radius of 1.
 */
package net.drasavel.atlas.util.nmsentity.v1_16_R1;

import net.drasavel.atlas.util.nmsentity.ai.AIMoveHome;
import net.drasavel.bukkit.util.NMSEntity;
import net.minecraft.server.v1_16_R1.BlockPosition;
import net.minecraft.server.v1_16_R1.DifficultyDamageScaler;
import net.minecraft.server.v1_16_R1.EntityHuman;
import net.minecraft.server.v1_16_R1.EntityZombie;
import net.minecraft.server.v1_16_R1.PathfinderGoalFloat;
import net.minecraft.server.v1_16_R1.PathfinderGoalHurtByTarget;
import net.minecraft.server.v1_16_R1.PathfinderGoalLookAtPlayer;
import net.minecraft.server.v1_16_R1.PathfinderGoalMoveTowardsRestriction;
import net.minecraft.server.v1_16_R1.PathfinderGoalRandomLookaround;
import net.minecraft.server.v1_16_R1.PathfinderGoalRandomStrollLand;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;

public class v1_16_R1_EntityBuilder extends EntityZombie implements NMSEntity {
	private final Location spawnLocation;
	
	private final AIMoveHome<EntityZombie> aiMoveHome;
	
	private int slowTicks;
	
	/**
	 * Null while idle; it is set by setMoveTo and cleared by update on arrival.
	 */
	private Location moveTo;

	public v1_16_R1_EntityBuilder(Location location) {
		// The location's world must be a CraftWorld for this cast to succeed.
		super(((CraftWorld) location.getWorld()).getHandle());
		
		this.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
		this.spawnLocation = location.clone();
		
		setBaby(false);
		setOnFire(0);
		setCustomNameVisible(true);
		
		aiMoveHome = new v1_16_R1_AIMoveHome<>(this, location, 1f);
	}

	@Override
	protected void initDatawatcher() {
		super.initDatawatcher();
	}
	
	/**
	 * Unlike the bandit and guard, no attack or leap goal is registered here.
	 */
	protected void m() {
		this.goalSelector.a(0, new PathfinderGoalFloat(this));
		this.goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 1.0D));
		this.goalSelector.a(7, new PathfinderGoalRandomStrollLand(this, 1.0D));
		this.goalSelector.a(8, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
		this.goalSelector.a(8, new PathfinderGoalRandomLookaround(this));

		this.targetSelector.a(2, new PathfinderGoalHurtByTarget(this));
	}
	
	protected void a(DifficultyDamageScaler difficultydamagescaler) {
	}

	@Override
	public void setOnFire(int seconds) {
		// The seconds argument is ignored; any call just zeroes the fire ticks.
		fireTicks = 0;
	}
	
	@Override
	public void setBaby(boolean baby) {
		// Always passes false, whatever is requested.
		super.setBaby(false);
	}
	
	@Override
	public void tick() {
		super.tick();
		this.update();
	}
	
	public void update() {
		Location entityLocation = new Location(spawnLocation.getWorld(), locX(), locY(), locZ());
		
		if(moveTo != null) {
			// movingTarget gets the block coordinates of moveTo.
			this.movingTarget = new BlockPosition(moveTo.getBlockX(), moveTo.getBlockY(), moveTo.getBlockZ());
			// The path is re-issued on every tick while moveTo is set.
			this.getNavigation().a(moveTo.getX(), moveTo.getY(), moveTo.getZ(), 1);
			
			// Arrival means strictly under 0.3 blocks and is checked after the path call, so the
			// path is still issued on the arrival tick.
			if(moveTo.distance(entityLocation) < 0.3) {
				moveTo = null;
			}
		}
	}

	public void clearLastDamager() {
		lastDamager = null;
	}

	/**
	 * @return the moveTo
	 */
	public Location getMoveTo() {
		return moveTo;
	}

	/**
	 * @param moveTo the moveTo to set
	 */
	public void setMoveTo(Location moveTo) {
		// Passing null stops the steering from the next update; the location is stored as given.
		this.moveTo = moveTo;
	}
}
