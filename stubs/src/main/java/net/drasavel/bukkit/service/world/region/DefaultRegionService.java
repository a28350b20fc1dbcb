/*
 * Stand-in for the framework's region service (outside code that cannot be had): the regions an
 * admin defines in regions.yml in LibsPlugin's data folder, plus those made by plug-ins, which are
 * saved there too; "reload" reads the file again. An entry:
 *   regions:
 *     miner:
 *       type: CUBE
 *       points: [world:0:60:0, world:20:70:20]
 *       priority: 0        (optional)
 *       flags: [BREAK]     (optional)
 *       members: [1, 2]    (optional)
 */
package net.drasavel.bukkit.service.world.region;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.region.DefaultRegion;
import net.drasavel.bukkit.api.region.FlagType;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionService;

import org.bukkit.Location;
import org.springframework.stereotype.Service;

@Service
public class DefaultRegionService extends BukkitConfigurableService implements RegionService {

    private static DefaultRegionService instance;

    private final Map<String, DefaultRegion> regions = new LinkedHashMap<>();

    public static DefaultRegionService getInstance() {
        return instance;
    }

    @Override
    public String getConfigName() {
        return "regions";
    }

    @PostConstruct
    private void onInit() {
        instance = this;
        afterConfigReload();
    }

    /** Registers the regions of the file, each in place of the one of its name. */
    @Override
    public void afterConfigReload() {
        for (String name : config.getKeys("regions")) {
            register(new ConfigurableRegion(name, config));
        }
    }

    BukkitConfig getFile() {
        return config;
    }

    /** Adds the region, replacing any of the same name. */
    synchronized void register(DefaultRegion region) {
        regions.put(region.getName(), region);
    }

    @Override
    public synchronized DefaultRegion getRegion(String name) {
        return regions.get(name);
    }

    /** On equal priority the region registered last wins. */
    @Override
    public synchronized Region getPriorityRegionFlag(Location location, FlagType flag) {
        DefaultRegion found = null;
        for (DefaultRegion region : regions.values()) {
            if (region.getFlags().contains(flag) && region.isContains(location) && (found == null || region.getPriority() >= found.getPriority())) {
                found = region;
            }
        }
        return found;
    }
}
