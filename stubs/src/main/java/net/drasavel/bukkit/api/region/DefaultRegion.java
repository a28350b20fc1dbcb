/*
 * Stand-in for the framework's DefaultRegion (outside code that cannot be had): a named region of a
 * type, with a priority, the flags it sets and its members.
 */
package net.drasavel.bukkit.api.region;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public class DefaultRegion implements Region {

    private final String name;
    private final RegionType type;
    private final List<Location> points;
    private final int priority;
    private final Set<FlagType> flags;
    private final Set<Integer> members = ConcurrentHashMap.newKeySet();

    public DefaultRegion(String name, RegionType type, List<Location> points, int priority, Set<FlagType> flags) {
        this.name = name;
        this.type = type;
        this.points = points.stream().map(Location::clone).toList();
        this.priority = priority;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public RegionType getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public Set<FlagType> getFlags() {
        return flags;
    }

    @Override
    public List<Location> getPoints() {
        return points.stream().map(Location::clone).toList();
    }

    /** For a cube: in its world, with block coordinates between the corners (both included). */
    @Override
    public boolean isContains(Location location) {
        Location a = points.get(0);
        Location b = points.get(1);
        return location.getWorld() == a.getWorld()
                && between(location.getBlockX(), a.getBlockX(), b.getBlockX())
                && between(location.getBlockY(), a.getBlockY(), b.getBlockY())
                && between(location.getBlockZ(), a.getBlockZ(), b.getBlockZ());
    }

    private static boolean between(int value, int a, int b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    @Override
    public Collection<Integer> getMembers() {
        return Collections.unmodifiableSet(members);
    }

    @Override
    public boolean hasMember(int playerId) {
        return members.contains(playerId);
    }

    @Override
    public void addMember(int playerId) {
        members.add(playerId);
    }

    @Override
    public void removeMember(int playerId) {
        members.remove(playerId);
    }
}
