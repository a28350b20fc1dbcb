/*
 * Keeps a helper's owner session, level and state, and on spawn creates a BUILDER mob at the
 * owner's current location, keeping it for setMoveTarget to steer. spawn must run before
 * setMoveTarget, because entity stays null until then. The constructor fixes level and owner;
 * state can be changed later.
 */
package net.drasavel.atlas.service.atlas.employee;

import net.drasavel.atlas.service.npc.mobs.MobType;
import net.drasavel.atlas.util.nmsentity.v1_16_R1.v1_16_R1_EntityBuilder;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.NMSEntity;

import org.bukkit.Location;

public abstract class Helper {

    private HelperState state;
    private int level = 1;
    private final Session owner;

    private v1_16_R1_EntityBuilder entity;

    public Helper(int level, HelperState state, Session session) {
        this.state = state;
        this.owner = session;
        this.level = level;

    }

    public void spawn() {
        Location spawnLoc = owner.getPlayer().getLocation();
        NMSEntity entity = MobType.BUILDER.createNMSEntity(spawnLoc);
        // The cast throws ClassCastException if the mob created for BUILDER is not a
        // v1_16_R1_EntityBuilder.
        this.entity = (v1_16_R1_EntityBuilder) entity;
    }

    public void setMoveTarget(Location location) {
        entity.setMoveTo(location);
    }

    public HelperState getState() {
        return state;
    }

    public void setState(HelperState state) {
        this.state = state;
    }

    public int getLevel() {
        return level;
    }

    public Session getOwner() {
        return owner;
    }
}
