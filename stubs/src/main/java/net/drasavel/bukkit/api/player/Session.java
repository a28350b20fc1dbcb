/*
 * Stand-in for the framework's Session (outside code that cannot be had): one per online player,
 * found by player or by the player's stable int id (kept in the framework's table `players`), with
 * thread-safe metadata and the player's language.
 */
package net.drasavel.bukkit.api.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.playerdata.PlayerData;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Player;

public class Session {

    private static final Map<Player, Session> BY_PLAYER = new ConcurrentHashMap<>();
    private static final Map<Integer, Session> BY_ID = new ConcurrentHashMap<>();

    private final int id;
    private final Player player;
    private final Map<String, Optional<Object>> metadata = new ConcurrentHashMap<>();
    private volatile Lang lang;
    private final PlayerData playerData;
    private final SideBar sideBar;
    private final HotBar hotBar;

    public Session(int id, Player player) {
        this.id = id;
        this.player = player;
        this.lang = Lang.fromLocale(player.getLocale());
        this.playerData = new PlayerData(id);
        this.sideBar = new SideBar(this);
        this.hotBar = new HotBar(this);
    }

    public static void add(Session session) {
        BY_PLAYER.put(session.player, session);
        BY_ID.put(session.id, session);
    }

    public static void remove(Session session) {
        BY_PLAYER.remove(session.player);
        BY_ID.remove(session.id, session);
    }

    public static Session getSession(Player player) {
        return BY_PLAYER.get(player);
    }

    public static Session getSession(int id) {
        return BY_ID.get(id);
    }

    public static Collection<Session> getSessions() {
        return new ArrayList<>(BY_PLAYER.values());
    }

    public int getId() {
        return id;
    }

    public Player getPlayer() {
        return player;
    }

    public String getName() {
        return player.getName();
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public SideBar getSideBar() {
        return sideBar;
    }

    public HotBar getHotBar() {
        return hotBar;
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    /** Sends the translation of the key in the player's language. */
    public void sendTranslation(String key, String... replaced) {
        player.sendMessage(Message.getTranslation(key, lang, replaced));
    }

    public void setMetadata(String key, Object value) {
        metadata.put(key, Optional.ofNullable(value));
    }

    @SuppressWarnings("unchecked")
    public <T> T getMetadata(String key) {
        Optional<Object> value = metadata.get(key);
        return value == null ? null : (T) value.orElse(null);
    }

    public <T> T getMetadata(String key, Class<T> type) {
        return type.cast(getMetadata(key));
    }

    /** Whether the player is still online with this session. */
    public boolean isActive() {
        return BY_ID.get(id) == this;
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T removeMetadata(String key) {
        Optional<Object> value = metadata.remove(key);
        return value == null ? null : (T) value.orElse(null);
    }
}
