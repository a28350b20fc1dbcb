/*
 * Counts down a player's PvP cooldown by one on each run and writes the remaining seconds into the
 * boss bar kept in session metadata. The count starts at 30 minus the player's quicker seconds. At
 * 0 it hides and drops the bar, clears the cooldown metadata and cancels the task stored under
 * META_COOLDOWN, which startCooldownTimer sets to the task running this timer.
 */
package net.drasavel.atlas.service.pvpcooldown;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;

import org.bukkit.boss.BossBar;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CooldownTimer extends BukkitRunnable {

    private final Session session;
    private int second;

    CooldownTimer(Session session)
    {
        this.session = session;
        // With the default legend entry of 16 quicker seconds, the count starts at 14.
        this.second = 30 - PvpCooldownService.getInstance().getQuickerSeconds(session);
    }


    @Override
    public void run()
    {
        BossBar bossBar = session.getMetadata(PvpCooldownService.COOLDOWN_TIMER+".boss_bar", BossBar.class);
        if (second == 0)
        {
            BukkitTask timer = session.getMetadata(PvpCooldownService.META_COOLDOWN, BukkitTask.class);
            session.removeMetadata(PvpCooldownService.META_COOLDOWN);
            bossBar.setVisible(false);
            bossBar.removePlayer(session.getPlayer());
            session.removeMetadata(PvpCooldownService.COOLDOWN_TIMER+".boss_bar");
            timer.cancel();
            return;
        }

        bossBar.setTitle(
                Message.getTranslation(PvpCooldownService.COOLDOWN_TIMER, session.getLang(), "{time}", String.valueOf(second)));

        // The count drops after the title is written, so titles run from the start value down to
        // 1, and the run that finds 0 only tears down.
        second--;
    }

    /**
     * Read by startCooldownTimer to fill the bar title before the first run.
     */
    public int getSecond()
    {
        return second;
    }
}
