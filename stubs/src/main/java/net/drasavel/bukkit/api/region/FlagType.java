/*
 * Stand-in for the framework's FlagType (outside code that cannot be had): a rule a region sets.
 */
package net.drasavel.bukkit.api.region;

public enum FlagType {
    /** Breaking blocks in the region is the members' business. */
    BREAK
}
