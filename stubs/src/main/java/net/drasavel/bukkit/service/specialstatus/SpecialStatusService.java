/*
 * Stand-in for the framework's SpecialStatusService (outside code that cannot be had): what a
 * player with a special status (the permission "drasavel.specialstatus") does is announced to
 * everyone online, by the translation "specialstatus.EVENT" with {player}.
 */
package net.drasavel.bukkit.service.specialstatus;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.MessageUtils;

import org.springframework.stereotype.Service;

@Service
public class SpecialStatusService {

    public void broadcast(Session session, String event) {
        if (session.hasPermission("drasavel.specialstatus")) {
            MessageUtils.broadcast("specialstatus." + event, "{player}", session.getName());
        }
    }
}
