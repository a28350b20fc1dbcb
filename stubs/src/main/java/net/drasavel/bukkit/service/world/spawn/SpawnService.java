/*
 * Stand-in for the framework's SpawnService (outside code that cannot be had): the server's spawn,
 * a setting of its own file (by default the middle of the grass at 0, 0 in "world").
 */
package net.drasavel.bukkit.service.world.spawn;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfigurableService;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.springframework.stereotype.Service;

@Service
public class SpawnService extends BukkitConfigurableService {

    @PostConstruct
    private void onInit() {
        config.setIfNotExist("spawn", new Location(Bukkit.getWorld("world"), 0.5, 65, 0.5));
        config.save();
    }

    public Location getSpawn() {
        return config.getLocation("spawn");
    }

    @Override
    public void afterConfigReload() {
    }
}
