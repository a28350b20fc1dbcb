/*
 * Stand-in for the framework's DefaultClientEntityService (outside code that cannot be had): every
 * tick it shows each registered client entity to the players who came near it and hides it from
 * those who left; a player's use packet for one (ProtocolLib) reaches its onClick.
 */
package net.drasavel.bukkit.service.player.cliententity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.cliententity.ClientEntity;
import net.drasavel.bukkit.api.cliententity.ClientEntityService;
import net.drasavel.bukkit.api.cliententity.ClientEntityUseEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.Scheduler;

import org.springframework.stereotype.Service;

@Service
public class DefaultClientEntityService implements ClientEntityService {

    private static DefaultClientEntityService instance;

    private final Set<ClientEntity> entities = ConcurrentHashMap.newKeySet();

    public static DefaultClientEntityService getInstance() {
        return instance;
    }

    @PostConstruct
    public void onInit() {
        instance = this;
        Scheduler.timer(() -> entities.forEach(entity -> entity.update(true)), 1, 1);
        BukkitUtils.registerPacketAdapter(new PacketAdapter(LibsPlugin.getInstance(), PacketType.Play.Client.USE_ENTITY) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                int id = event.getPacket().getIntegers().read(0);
                entities.stream().filter(entity -> entity.getEntityId() == id).findFirst().ifPresent(entity -> {
                    event.setCancelled(true);
                    entity.onClick(new ClientEntityUseEvent(Session.getSession(event.getPlayer())));
                });
            }
        });
    }

    @Override
    public void registerClientEntity(ClientEntity entity) {
        entities.add(entity);
        entity.update(true);
    }

    @Override
    public void unregisterClientEntity(ClientEntity entity) {
        if (entity != null && entities.remove(entity)) {
            entity.update(false);
        }
    }
}
