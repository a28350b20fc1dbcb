/*
 * Builder is a Helper subtype that adds no behaviour of its own; its constructor hands level,
 * state and session to Helper.
 */
package net.drasavel.atlas.service.atlas.employee.builder;

import net.drasavel.atlas.service.atlas.employee.Helper;
import net.drasavel.atlas.service.atlas.employee.HelperState;
import net.drasavel.bukkit.api.player.Session;

public class Builder extends Helper {

    public Builder(int level, HelperState state, Session session) {
        super(level, state, session);
    }
}
