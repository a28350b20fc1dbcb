/*
 * Stand-in for the Minecraft server's NMS EntityInsentient (host, not rebuilt): a mob with goal
 * and target selectors (registered by initPathfinder, run each tick before it moves), a
 * navigation and a goal target.
 */
package net.minecraft.server.v1_16_R1;

public abstract class EntityInsentient extends EntityLiving {

    public final PathfinderGoalSelector goalSelector = new PathfinderGoalSelector();
    public final PathfinderGoalSelector targetSelector = new PathfinderGoalSelector();
    private final NavigationAbstract navigation = new NavigationAbstract(this);
    private EntityLiving goalTarget;

    protected EntityInsentient(World world) {
        super(world);
        initPathfinder();
    }

    protected void initPathfinder() {
    }

    public NavigationAbstract getNavigation() {
        return navigation;
    }

    public EntityLiving getGoalTarget() {
        return goalTarget;
    }

    public void setGoalTarget(EntityLiving goalTarget) {
        this.goalTarget = goalTarget;
    }

    @Override
    public void tick() {
        targetSelector.doTick();
        goalSelector.doTick();
        navigation.tick();
        super.tick();
    }
}
