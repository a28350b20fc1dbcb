/*
 * Stand-in for the framework's HoloService (outside code that cannot be had): the way to the
 * client entity service that shows holograms.
 */
package net.drasavel.bukkit.service.gamesystems.holo;

import net.drasavel.bukkit.api.cliententity.ClientEntityService;

import org.springframework.stereotype.Service;

@Service
public class HoloService {

    private static HoloService instance;

    private final ClientEntityService clientEntityService;

    public HoloService(ClientEntityService clientEntityService) {
        this.clientEntityService = clientEntityService;
        instance = this;
    }

    public static HoloService getInstance() {
        return instance;
    }

    public ClientEntityService getClientEntityService() {
        return clientEntityService;
    }
}
