/*
 * Pairs a real server entity (the base) with a client-only entity that players are shown instead.
 * The client entity takes the base's id and location, so packets addressed to the base line up
 * with it. spawn sends the client entity to a player and records them in the view. remove destroys
 * it for that player and forgets them. Name changes and respawn push updates to everyone in the
 * view. Subclasses override sendSpawn, onDeath and getClientEntityLocation to change what is sent.
 */
package net.drasavel.atlas.service.shell;

import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.core.util.MyObject;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;

public class EntityShell {

    protected final Entity clientEntity;
    protected final Entity baseEntity;
    /**
     * Players who were sent the spawn, each once; remove takes them out, as the shell service does
     * when they quit.
     */
    protected final List<Player> view = new LinkedList<>();
    private String displayName;
    private final Location spawnLocation;

    public EntityShell(Entity entity, Entity clientEntity, String displayName) {
        this.displayName = displayName;
        this.spawnLocation = entity.getLocation().clone();
        this.baseEntity = entity;
        this.clientEntity = clientEntity;

        // The fields are set before this check. A null client entity, for example from a failed
        // createEntity, ends construction with this exception.
        if (clientEntity == null) {
            throw new NullPointerException("Не удалось создать оболочку моба " + entity.getEntityId());
        }

        if (clientEntity instanceof Player) {
            NMS.getManager().setPlayerListNameParam((Player) clientEntity, "§8NPC");
        }
        // Sharing the base entity's id is what lets the shell service find this shell from packets
        // about the base.
        NMS.getManager().setEntityId(clientEntity, entity.getEntityId());
        NMS.getManager().setLocation(clientEntity, entity.getLocation());
        clientEntity.setCustomNameVisible(baseEntity.isCustomNameVisible());
        // Applies the initial name through the same path as later renames; the view is still empty
        // here, so nothing is sent.
        setDisplayName(displayName);
    }

    public EntityShell(Entity entity, EntityType clientEntityType, String displayName) {
        this(entity, NMS.getManager().createEntity(entity.getLocation().clone(), clientEntityType), displayName);
        // Re-placed through getClientEntityLocation, so a subclass override takes effect right
        // after construction.
        NMS.getManager().setLocation(clientEntity, getClientEntityLocation());
    }

    public void onDeath(EntityDeathEvent event) {
    }

    public void sendRemove() {
        view.forEach(this::sendRemove);
    }

    public void spawn(Session session) {
        // The location is refreshed before each spawn, so the client entity appears where the base
        // is now.
        NMS.getManager().setLocation(clientEntity, getClientEntityLocation());
        sendSpawn(session.getPlayer());
        if (!view.contains(session.getPlayer()))
            view.add(session.getPlayer());
    }

    protected void sendSpawn(Player player) {
        NMS.getSender().sendSpawnEntity(player, clientEntity);
        NMS.getSender().sendHeadRotationEntity(player, clientEntity);
    }

    public Location getClientEntityLocation() {
        return baseEntity.getLocation();
    }

    public void remove(Session session) {
        sendRemove(session.getPlayer());
        view.remove(session.getPlayer());
    }

    public Location getLocation() {
        return baseEntity.getLocation();
    }

    protected void sendRemove(Player player) {
        NMS.getSender().sendDestroyEntity(player, clientEntity);
    }

    public Entity getClientEntity() {
        return clientEntity;
    }

    public Entity getBaseEntity() {
        return baseEntity;
    }

    public int getEntityId() {
        return baseEntity.getEntityId();
    }

    /**
     * Used for player-type client entities, whose profile name only shows after a fresh spawn.
     * With no viewers nothing is sent.
     */
    protected void respawn() {
        if (!view.isEmpty()) {
            NMS.getSender().sendDestroyEntity(view, clientEntity);
            NMS.getSender().sendSpawnEntity(view, clientEntity);
            NMS.getSender().sendHeadRotationEntity(view, clientEntity);
        }
    }

    public boolean isAlive() {
        // True only while the base entity is neither dead nor invalid.
        return !baseEntity.isDead() && baseEntity.isValid();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String text) {
        this.displayName = text;
        // Non-player types take the name as a custom name and push metadata to current viewers.
        // Before any spawn the view is empty and nothing is sent.
        if (clientEntity.getType().equals(EntityType.PLAYER)) {
            // Player names live in the game profile, so it is patched and the entity resent
            MyObject object = new MyObject(WrappedGameProfile.fromPlayer((Player) clientEntity).getHandle());
            object.setField("name", text);
            respawn();
        } else {
            clientEntity.setCustomName(text);
            if (!view.isEmpty()) {
                NMS.getSender().sendMetadataEntity(view, clientEntity);
            }
        }
    }
}
