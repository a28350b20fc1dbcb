/*
 * House building type that adds nothing to Build; its constructor forwards every field to Build
 * unchanged.
 */
package net.drasavel.atlas.service.atlas.buildings.house;

import net.drasavel.atlas.service.atlas.buildings.Build;
import net.drasavel.atlas.service.atlas.buildings.BuildType;
import net.drasavel.bukkit.api.region.Region;

public class House extends Build {
    public House(int id, BuildType type, Region region, int level, int maxLevel, int price, int owner) {
        super(id, type, region, level, maxLevel, price, owner);
    }
}
