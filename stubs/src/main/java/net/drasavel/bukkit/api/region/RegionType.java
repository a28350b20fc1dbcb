/*
 * Stand-in for the framework's RegionType (outside code that cannot be had): the shape of a region.
 */
package net.drasavel.bukkit.api.region;

public enum RegionType {
    /** A box between two corner points. */
    CUBE
}
