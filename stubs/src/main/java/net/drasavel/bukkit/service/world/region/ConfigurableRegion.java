/*
 * Stand-in for the framework's ConfigurableRegion (outside code that cannot be had): a region kept
 * in the region service's file; a new one registers itself there, and a change of its members is
 * saved at once.
 */
package net.drasavel.bukkit.service.world.region;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.region.DefaultRegion;
import net.drasavel.bukkit.api.region.FlagType;
import net.drasavel.bukkit.api.region.RegionType;

import org.bukkit.Location;

public class ConfigurableRegion extends DefaultRegion {

    /** A new region of priority 0 that sets every flag, registered and saved under its name. */
    public ConfigurableRegion(String name, RegionType type, Location[] points) {
        super(name, type, List.of(points), 0, EnumSet.allOf(FlagType.class));
        DefaultRegionService.getInstance().register(this);
        save();
    }

    /** The region saved under "regions.NAME" in the file (flags and members may be left out). */
    ConfigurableRegion(String name, BukkitConfig file) {
        super(name, RegionType.valueOf(file.getString("regions." + name + ".type")), file.getLocationList("regions." + name + ".points"),
                file.getInt("regions." + name + ".priority"), flags(file.getStringList("regions." + name + ".flags")));
        file.getStringList("regions." + name + ".members").forEach(id -> super.addMember(Integer.parseInt(id)));
    }

    private static Set<FlagType> flags(List<String> names) {
        Set<FlagType> flags = EnumSet.noneOf(FlagType.class);
        names.forEach(name -> flags.add(FlagType.valueOf(name)));
        return flags;
    }

    @Override
    public void addMember(int playerId) {
        super.addMember(playerId);
        save();
    }

    @Override
    public void removeMember(int playerId) {
        super.removeMember(playerId);
        save();
    }

    private void save() {
        BukkitConfig file = DefaultRegionService.getInstance().getFile();
        String path = "regions." + getName() + ".";
        synchronized (file) {
            file.set(path + "type", getType().name());
            file.set(path + "points", getPoints().stream().map(BukkitConfig::toString).toList());
            file.set(path + "priority", getPriority());
            file.set(path + "flags", getFlags().stream().map(Enum::name).toList());
            file.set(path + "members", new ArrayList<>(getMembers()));
            file.save();
        }
    }
}
