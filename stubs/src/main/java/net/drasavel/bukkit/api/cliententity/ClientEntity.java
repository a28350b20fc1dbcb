/*
 * Stand-in for the framework's client entity (outside code that cannot be had; the common type of
 * the NPCs and holograms that ClientEntityService takes): something that exists only on the
 * clients of the players within 48 blocks of it.
 */
package net.drasavel.bukkit.api.cliententity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class ClientEntity {

    private static final double RANGE = 48;

    private final Set<Player> viewers = ConcurrentHashMap.newKeySet();

    public abstract Location getLocation();

    /** Makes it appear on the player's client. */
    protected abstract void show(Player player);

    protected abstract void hide(Player player);

    /** The entity id clients know it by; -1 when it cannot be clicked. */
    public int getEntityId() {
        return -1;
    }

    /** A right-click of a player on it. */
    public void onClick(ClientEntityUseEvent event) {
    }

    /** The players whose clients show it. */
    protected Set<Player> getViewers() {
        return viewers;
    }

    /** Shows it to the online players near it and hides it from the others (from all when not shown). */
    public void update(boolean shown) {
        Location location = getLocation();
        for (Player player : Bukkit.getOnlinePlayers()) {
            boolean near = shown && player.getWorld() == location.getWorld() && player.getLocation().distanceSquared(location) <= RANGE * RANGE;
            if (near && viewers.add(player)) {
                show(player);
            } else if (!near && viewers.remove(player)) {
                hide(player);
            }
        }
        viewers.removeIf(player -> !player.isOnline());
    }
}
