/*
 * Holds one configured portal's id, name, lore, type and location, and shows a hologram with the
 * portal's name above it. The constructor turns the numeric type into a PortalService.Type through
 * the PortalService singleton, so that service must already be set up. It also registers the
 * hologram as a client entity, and the hologram stays registered until unregisterHolo is called.
 */
package net.drasavel.atlas.service.portal;

import net.drasavel.bukkit.api.holo.DefaultHolo;
import net.drasavel.bukkit.api.holo.Holo;
import net.drasavel.bukkit.service.player.cliententity.DefaultClientEntityService;
import net.drasavel.bukkit.util.LocationUtils;
import net.drasavel.core.api.Message;

import org.bukkit.Location;

public class Portal {

    private final int id;
    private final String name;
    private final String lore;
    private final PortalService.Type type;
    private final Location location;
    private Holo holo;

    public Portal(int id, String name, String lore, Integer type,  Location location) {
        this.id = id;
        this.name = name;
        this.lore = lore;
        // Needs PortalService.getInstance() to be set already; type ids other than 1, 2 or 3
        // become SMALL.
        this.type = PortalService.getInstance().getPortalTypeById(type);
        this.location = location;
        initHolo();
    }

    private void initHolo(){
        // The location is cloned, so the stored portal location keeps its exact value even if
        // floorCenterBlock changes the object it is given.
        holo = new DefaultHolo(LocationUtils.floorCenterBlock(location.clone()), new Message("atlas.portal.world.title",
                "{name}", this.name));
        DefaultClientEntityService.getInstance().registerClientEntity(holo);
    }

    /**
     * PortalService calls this on every loaded portal before a config reload builds new ones, so
     * old holograms are removed.
     */
    public void unregisterHolo() {
        DefaultClientEntityService.getInstance().unregisterClientEntity(holo);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLore() {
        return lore;
    }

    public PortalService.Type getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

}
