/*
 * Stand-in for the framework's SideBar (outside code that cannot be had): the sidebar of a player's
 * client: a title (the server's name while it plays by itself), the server's address line
 * ("sidebar.ip"), values in their order, and the scores of a scoreboard objective. Every line goes
 * to the client through Player.show("sidebar", ...).
 */
package net.drasavel.bukkit.service.player.sidebar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class SideBar {

    private final Session session;
    private final Map<String, DisplaysValue> values = new ConcurrentHashMap<>();
    private final Scoreboard scoreboard;
    private final Objective objective;
    private volatile boolean hidden;

    public SideBar(Session session) {
        this.session = session;
        this.scoreboard = new Scoreboard(session.getPlayer());
        this.objective = new Objective(session.getPlayer());
        setAutoPlayName(true);
        showIP();
    }

    public Session getSession() {
        return session;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public Objective getObjective() {
        return objective;
    }

    /**
     * Shows the value (int or text) under the key at its order; the two flags are layout hints of
     * the real client's sidebar, which the console does not draw.
     */
    public DisplaysValue setValue(String key, Object value, int order, boolean flag1, boolean flag2) {
        DisplaysValue displaysValue = new DisplaysValue(this, key, value, order);
        values.put(key, displaysValue);
        show(displaysValue);
        return displaysValue;
    }

    /** Drawn on the next tick, as the client gets the line once its changes in this tick are made. */
    void show(DisplaysValue value) {
        Scheduler.run(() -> {
            if (!hidden) {
                session.getPlayer().show("sidebar", value.line, value.text(session.getLang()));
            }
        });
    }

    public void setName(String name) {
        session.getPlayer().show("sidebar", "title", name);
    }

    public void setAutoPlayName(boolean autoPlayName) {
        if (autoPlayName) {
            setName(ServerUtils.CURRENT_SERVER_NAME);
        }
    }

    public void showIP() {
        session.getPlayer().show("sidebar", "ip", Message.getTranslation("sidebar.ip", session.getLang()));
    }

    public void hideIP() {
        session.getPlayer().hide("sidebar", "ip");
    }

    public void showAll() {
        hidden = false;
        values.values().forEach(this::show);
    }

    public void hideAll() {
        hidden = true;
        values.values().forEach(value -> session.getPlayer().hide("sidebar", value.line));
    }
}
