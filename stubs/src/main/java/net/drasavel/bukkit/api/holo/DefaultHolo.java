/*
 * Stand-in for the framework's DefaultHolo (outside code that cannot be had): a hologram with one
 * text (a Message is translated for each player), shown as "[Name] holo: text at x y z".
 */
package net.drasavel.bukkit.api.holo;

import java.util.concurrent.atomic.AtomicInteger;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DefaultHolo extends Holo {

    private static final AtomicInteger IDS = new AtomicInteger();

    private final String key = "#" + IDS.incrementAndGet();
    private final Location location;
    private volatile Object text;

    public DefaultHolo(Location location, String text) {
        this.location = location.clone();
        this.text = text;
    }

    public DefaultHolo(Location location, Message text) {
        this.location = location.clone();
        this.text = text;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    /** Changes the text on the clients that show it. */
    protected void setText(String text) {
        this.text = text;
        getViewers().forEach(this::show);
    }

    @Override
    protected void show(Player player) {
        Session session = Session.getSession(player);
        Lang lang = session != null ? session.getLang() : Lang.fromLocale(player.getLocale());
        String line = text instanceof Message ? ((Message) text).getTranslation(lang) : (String) text;
        player.show("holo", key, line + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    @Override
    protected void hide(Player player) {
        player.hide("holo", key);
    }
}
