/*
 * Stand-in for the framework's Region (outside code that cannot be had): an area of a world with
 * members, the ids of the players it belongs to.
 */
package net.drasavel.bukkit.api.region;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;

public interface Region {

    /** Copies of the points that shape the region (for a cube its two corners). */
    List<Location> getPoints();

    boolean isContains(Location location);

    Collection<Integer> getMembers();

    boolean hasMember(int playerId);

    void addMember(int playerId);

    void removeMember(int playerId);
}
