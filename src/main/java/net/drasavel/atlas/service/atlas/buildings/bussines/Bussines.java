/*
 * Business building type that adds nothing to Build; its constructor passes id, type, region,
 * levels, price and owner straight through unchanged.
 */
package net.drasavel.atlas.service.atlas.buildings.bussines;

import net.drasavel.atlas.service.atlas.buildings.Build;
import net.drasavel.atlas.service.atlas.buildings.BuildType;
import net.drasavel.bukkit.api.region.Region;

public class Bussines extends Build {
    public Bussines(int id, BuildType type, Region region, int level, int maxLevel, int price, int owner) {
        super(id, type, region, level, maxLevel, price, owner);
    }
}
