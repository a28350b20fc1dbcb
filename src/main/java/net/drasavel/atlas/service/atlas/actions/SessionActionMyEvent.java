/*
 * Carries one fired Action through Bukkit's event system, together with the player, a repeat count
 * and string arguments. Bukkit finds listeners through the static handler list, which getHandlers
 * also returns, so all instances share it. isMatchArgs lets listeners compare the event's
 * arguments with a pattern in which "$" or a missing position matches anything.
 */
package net.drasavel.atlas.service.atlas.actions;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.service.utils.myevents.SessionEvent;

import org.bukkit.event.HandlerList;

public class SessionActionMyEvent extends SessionEvent {

    private static final HandlerList handlers = new HandlerList();
    private final AtlasPlayer atlasPlayer;
    private final Action action;
    private int count = 1;
    private final String[] args;

    public SessionActionMyEvent(final AtlasPlayer atlasPlayer, Action action, String... args) {
        this(atlasPlayer, action, 1, args);
    }

    public SessionActionMyEvent(final AtlasPlayer atlasPlayer, Action action, int count, String... args) {
        // The session is taken from atlasPlayer, so atlasPlayer must not be null.
        super(atlasPlayer.getSession());
        this.atlasPlayer = atlasPlayer;
        this.action = action;
        this.count = count;
        this.args = args;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public Action getAction() {
        return action;
    }

    public String[] getArgs() {
        return args;
    }

    public AtlasPlayer getAtlasPlayer() {
        return atlasPlayer;
    }

    public int getCount() {
        return count;
    }

    public boolean isMatchArgs(String... data) {
        // Runs to the longer length, and positions past the shorter array read as "$". Example:
        // args {"ZOMBIE"} against data {"zombie", "5"} matches, because position 0 is equal
        // ignoring case and position 1 is padded to "$".
        for (int i = 0; i < Math.max(data.length, args.length); i++) {
            String a = getArrayArg(data, i);
            String b = getArrayArg(args, i);
            if (a.equals("$") || b.equals("$")) continue;
            if (!a.equalsIgnoreCase(b)) return false;
        }
        return true;
    }

    private String getArrayArg(String[] args, int i) {
        if (i >= args.length) return "$";
        return args[i];
    }
}
