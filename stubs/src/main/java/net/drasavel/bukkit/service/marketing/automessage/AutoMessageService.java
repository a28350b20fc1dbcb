/*
 * Stand-in for the framework's AutoMessageService (outside code that cannot be had): the stand-in
 * runs no automatic messages, so there is no full-sidebar task.
 */
package net.drasavel.bukkit.service.marketing.automessage;

import net.drasavel.bukkit.api.player.Session;

import org.springframework.stereotype.Service;

@Service
public class AutoMessageService {

    /** The task showing messages on the full sidebar; null while none runs. */
    public FullSideBarRunnable getFullSideBarRunnable() {
        return null;
    }

    /** A task showing messages on the players' full sidebar. */
    public interface FullSideBarRunnable {

        void hidePlayer(Session session);
    }
}
