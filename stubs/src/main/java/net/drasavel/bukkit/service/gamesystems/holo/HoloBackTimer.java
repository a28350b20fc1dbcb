/*
 * Stand-in for the framework's HoloBackTimer (outside code that cannot be had): a hologram that
 * counts the given seconds down, once a second; shown from its making until it reaches zero or is
 * cancelled.
 */
package net.drasavel.bukkit.service.gamesystems.holo;

import net.drasavel.bukkit.api.holo.DefaultHolo;
import net.drasavel.bukkit.service.player.cliententity.DefaultClientEntityService;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitTask;

public class HoloBackTimer extends DefaultHolo {

    private final BukkitTask task;
    private int seconds;
    private volatile boolean cancelled;

    public HoloBackTimer(Location location, int seconds) {
        super(location, String.valueOf(seconds));
        this.seconds = seconds;
        DefaultClientEntityService.getInstance().registerClientEntity(this);
        task = Scheduler.timer(this::countDown, 20, 20);
    }

    private void countDown() {
        if (--seconds <= 0) {
            cancel();
        } else {
            setText(String.valueOf(seconds));
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        task.cancel();
        DefaultClientEntityService.getInstance().unregisterClientEntity(this);
    }
}
