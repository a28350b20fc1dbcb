/*
 * Wraps a GPSAPI instance built from the plugin at startup and forwards route requests to it. It
 * also keeps itself in a static field so that objects Spring does not create, such as menu items,
 * can reach it through getInstance.
 */
package net.drasavel.atlas.service.gps;

import com.live.bemmamin.gps.api.GPSAPI;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfigurableService;

import org.bukkit.entity.Player;
import org.springframework.stereotype.Service;

@Service
public class GpsService extends BukkitConfigurableService {

    private GPSAPI gpsapi;

    private static GpsService instance;

    @PostConstruct
    private void onInit() {
        // Until this runs, getInstance returns null.
        instance = this;
        gpsapi = new GPSAPI(getPlatform().getPlugin());
        onEnable();
    }

    @Override
    public void afterConfigReload() {

    }

    private void onEnable() {

    }

    public void startGPS(Player player, String start, String end) {
        gpsapi.startGPS(player, start, end);
    }

    public void startGPS(Player player, String end) {
        gpsapi.startGPS(player, end);
    }

    public static GpsService getInstance() {
        return instance;
    }
}
