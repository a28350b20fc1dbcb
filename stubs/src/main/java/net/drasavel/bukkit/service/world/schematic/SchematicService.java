/*
 * Stand-in for the framework's SchematicService (outside code that cannot be had): named block
 * structures, each read from schematics/NAME.yml in LibsPlugin's data folder, pasted at a location.
 * A file lists the blocks relative to that location:
 *   blocks: ["0:0:0:OAK_LOG", "0:1:0:OAK_LOG", "0:2:0:OAK_LEAVES"]
 */
package net.drasavel.bukkit.service.world.schematic;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.util.MaterialUtils;

import org.bukkit.Location;

public final class SchematicService {

    private static final Map<String, List<String>> SCHEMATICS = new ConcurrentHashMap<>();

    /** Reads the schematic's file (again); one without a file has no blocks. */
    public static void registerSchematic(String name) {
        File file = new File(LibsPlugin.getInstance().getDataFolder(), "schematics/" + name + ".yml");
        if (!file.exists()) {
            Logger.getLogger("LibsPlugin").warning("No schematic file " + file);
        }
        SCHEMATICS.put(name, new BukkitConfig(file).getStringList("blocks"));
    }

    /** Sets the schematic's blocks at the location. */
    public static void createSchematic(String name, Location location) {
        for (String block : SCHEMATICS.getOrDefault(name, List.of())) {
            String[] parts = block.split(":");
            location.getWorld().getBlockAt(location.getBlockX() + Integer.parseInt(parts[0]), location.getBlockY() + Integer.parseInt(parts[1]),
                    location.getBlockZ() + Integer.parseInt(parts[2])).setType(MaterialUtils.getMaterial(parts[3]));
        }
    }
}
