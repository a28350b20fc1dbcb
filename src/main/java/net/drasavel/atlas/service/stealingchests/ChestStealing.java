/*
 * Holds one registered stealing chest: its name, type, block location and opened flag, plus a
 * hologram showing the type name. The hologram is registered as a client entity on construction.
 * It stays registered until unregisterHolo is called, which the chest service does when it
 * replaces, removes or reloads chests.
 */
package net.drasavel.atlas.service.stealingchests;

import net.drasavel.bukkit.api.holo.DefaultHolo;
import net.drasavel.bukkit.api.holo.Holo;
import net.drasavel.bukkit.service.player.cliententity.DefaultClientEntityService;
import net.drasavel.bukkit.util.LocationUtils;
import net.drasavel.core.api.Message;

import org.bukkit.Location;

public class ChestStealing {

    private final String nameChest;
    private final ChestType chestType;
    private final Location location;
    private boolean opened;
    private Holo holo;

    public ChestStealing(String nameChest, ChestType chestType, Location location) {
        this.nameChest = nameChest;
        this.chestType = chestType;
        this.location = location;
        opened = false;

        initHolo();
    }

    private void initHolo() {
        // The location is cloned because subtract changes a Location in place; without the clone,
        // the stored chest location would move one block down. A null chestType makes getName
        // throw here, so no chest is built without a type.
        holo = new DefaultHolo(LocationUtils.floorCenterBlock(location.clone().subtract(0, 1, 0)),
                new Message("atlas.chest.world.title", "{name}", chestType.getName()));

        DefaultClientEntityService.getInstance().registerClientEntity(holo);
    }

    public void unregisterHolo() {
        DefaultClientEntityService.getInstance().unregisterClientEntity(holo);
    }

    public String getNameChest() {
        return nameChest;
    }

    public ChestType getChestType() {
        return chestType;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
