/*
 * Stand-in for the framework's RegionService (outside code that cannot be had): the regions by name
 * and by place.
 */
package net.drasavel.bukkit.api.region;

import org.bukkit.Location;

public interface RegionService {

    /** The region of that name; null when there is none. */
    DefaultRegion getRegion(String name);

    /** Of the regions at the location that set the flag, the one of the highest priority; null when none. */
    Region getPriorityRegionFlag(Location location, FlagType flag);
}
