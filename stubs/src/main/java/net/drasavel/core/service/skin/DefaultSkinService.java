/*
 * Stand-in for the framework's DefaultSkinService (outside code that cannot be had): skins by name
 * from skins.yml in LibsPlugin's data folder ("Name: texture value"), read on each call; nothing
 * is fetched from the network.
 */
package net.drasavel.core.service.skin;

import java.io.File;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.core.api.Skin;
import net.drasavel.core.api.SkinService;

import org.springframework.stereotype.Service;

@Service
public class DefaultSkinService implements SkinService {

    @Override
    public Skin getSkin(String name) {
        String value = new BukkitConfig(new File(LibsPlugin.getInstance().getDataFolder(), "skins.yml")).getString(name);
        return value == null ? null : new Skin(name, value);
    }
}
