/*
 * Swaps what players see for certain server entities. A map keyed by entity id links each base
 * entity to an EntityShell. An outgoing packet listener cancels spawn packets for those ids and
 * sends the shell's client entity instead, which also records the player in the shell's view.
 * Metadata packets are rewritten to the client entity's metadata, or dropped when it is a player.
 * Teleport packets for relative shells are offset. Bukkit handlers keep the views and the map in
 * step on language change, quit, death, spawn and removal from the world.
 */
package net.drasavel.atlas.service.shell;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.api.ShellService;
import net.drasavel.atlas.service.shell.special.IRelativeShell;
import net.drasavel.atlas.util.packetwrapper.WrapperPlayServerEntityTeleport;
import net.drasavel.atlas.util.packetwrapper.WrapperPlayServerSpawnEntity;
import net.drasavel.atlas.util.packetwrapper.WrapperPlayServerSpawnEntityLiving;
import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.session.PlayerChangeLangMyEvent;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.core.api.SkinService;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultShellService implements ShellService, Listener {
    /**
     * Set in onInit; getInstance returns null before then.
     */
    private static DefaultShellService instance;

    @Autowired
    private SkinService skinService;

    /**
     * Keyed by the base entity's id. EntityShell gives its client entity the same id, so packets
     * about either one resolve to the same shell.
     */
    private final HashMap<Integer, EntityShell> entityShells = new HashMap<>();

    @PostConstruct
    public void onInit() {
        instance = this;
        BukkitUtils.registerPacketAdapter(new PacketAdapter(LibsPlugin.getInstance(),
                PacketType.Play.Server.SPAWN_ENTITY,
                PacketType.Play.Server.SPAWN_ENTITY_LIVING,
                PacketType.Play.Server.ENTITY_METADATA,
                PacketType.Play.Server.ENTITY_TELEPORT)  {
            @Override
            public void onPacketSending(PacketEvent event) {
                PacketContainer packet = event.getPacket();
                if (event.getPacketType() == PacketType.Play.Server.SPAWN_ENTITY) {
                    WrapperPlayServerSpawnEntity wrapper = new WrapperPlayServerSpawnEntity(packet);
                    EntityShell shell = entityShells.get(wrapper.getEntityID());

                    // The spawn is replaced only when the packet's UUID matches the base entity.
                    // This keeps a map entry from capturing a packet for another entity that
                    // carries the same id.
                    if (shell != null && shell.getBaseEntity().getUniqueId().equals(wrapper.getUniqueId())) {
                        shell.spawn(Session.getSession(event.getPlayer()));
                        event.setCancelled(true);
                    }
                } else if (event.getPacketType() == PacketType.Play.Server.SPAWN_ENTITY_LIVING) {
                    WrapperPlayServerSpawnEntityLiving wrapper = new WrapperPlayServerSpawnEntityLiving(packet);
                    EntityShell shell = entityShells.get(wrapper.getEntityID());
                    if (shell != null && shell.getBaseEntity().getUniqueId().equals(wrapper.getUniqueId())) {
                        shell.spawn(Session.getSession(event.getPlayer()));
                        event.setCancelled(true);
                    }
                } else if (event.getPacketType() == PacketType.Play.Server.ENTITY_METADATA) {
                    // The entity id is read as the packet's first integer field.
                    EntityShell shell = entityShells.get(packet.getIntegers().read(0));
                    if (shell != null) {
                        // Player-type client entities get no metadata packets at all. For other
                        // types, the base entity's metadata in the packet is replaced by the
                        // client entity's.
                        if (shell.getClientEntity().getType() == EntityType.PLAYER) {
                            event.setCancelled(true);
                        } else {
                            NMS.getManager().replaceMetadataInPacket(packet.getHandle(), shell.getClientEntity());
                        }
                    }
                } else if (event.getPacketType() == PacketType.Play.Server.ENTITY_TELEPORT) {
                    WrapperPlayServerEntityTeleport wrapper = new WrapperPlayServerEntityTeleport(packet);
                    EntityShell shell = entityShells.get(wrapper.getEntityID());
                    // Teleports of non-relative shells pass unchanged. Example: shell location
                    // x=100 with relativeX 0.5 makes the packet's x 100.5.
                    if (shell instanceof IRelativeShell) {
                        Location shellLocation = shell.getLocation();
                        wrapper.setX(shellLocation.getX() + ((IRelativeShell) shell).getRelativeX());
                        wrapper.setY(shellLocation.getY() + ((IRelativeShell) shell).getRelativeY());
                        wrapper.setZ(shellLocation.getZ() + ((IRelativeShell) shell).getRelativeZ());
                    }
                }
            }
        });

    }

    @Override
    public void addShellToEntity(Entity entity, EntityShell shell) {
        // Any shell already stored for this entity id is replaced.
        entityShells.put(entity.getEntityId(), shell);
    }

    @Override
    public EntityShell getEntityShell(int entityId) {
        return entityShells.get(entityId);
    }

    public EntityShell getEntityShell(Entity entity) {
        return getEntityShell(entity.getEntityId());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerChangeLang(PlayerChangeLangMyEvent event) {
        Session session = event.getSession();
        entityShells.values().forEach(shell -> {
            // Players who currently see the shell get it destroyed and spawned again, so content
            // tied to their new language is rebuilt.
            if (shell.view.contains(session.getPlayer())) {
                shell.remove(session);
                shell.spawn(session);
            }
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Quitting players are removed from every shell's view, so later resends skip them.
        entityShells.values().forEach(shell -> shell.view.remove(event.getPlayer()));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDeath(EntityDeathEvent e) {
        EntityShell shell = entityShells.get(e.getEntity().getEntityId());
        if (shell != null) shell.onDeath(e);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onSpawn(EntitySpawnEvent event) {
        EntityShell shell = entityShells.get(event.getEntity().getEntityId());
        // At HIGH priority this undoes a cancel made at lower priorities, but only when a shell is
        // already registered for the entity's id.
        if (shell != null) event.setCancelled(false);
    }

    @EventHandler
    public void onDespawn(EntityRemoveFromWorldEvent event) {
        EntityShell shell = entityShells.get(event.getEntity().getEntityId());
        if (shell != null) {
            // Viewers are sent a destroy for the client entity before the entry is dropped. The
            // shell then gets no further packets or events here.
            shell.sendRemove();
            entityShells.remove(event.getEntity().getEntityId());
        }
    }

    public SkinService getSkinService() {
        return skinService;
    }

    /**
     * Returns the live map that the packet listener reads, so changes made through it take effect
     * at once.
     */
    public HashMap<Integer, EntityShell> getEntityShells() {
        return entityShells;
    }

    public static DefaultShellService getInstance() {
        return instance;
    }
}
