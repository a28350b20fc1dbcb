/*
 * Stand-in for the Minecraft server's org.bukkit.entity.Player (host, not rebuilt): a player whose
 * client is the console; whatever reaches the client is printed as "[Name] kind: text" and kept for
 * tests.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender, InventoryHolder {

    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> shown = new ConcurrentHashMap<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private int foodLevel = 20;
    private Inventory openInventory;
    private ItemStack itemOnCursor;
    private String locale = "ru_ru";
    private String playerListName;
    private float walkSpeed = 0.2f;
    private boolean allowFlight;
    private boolean flying;
    private boolean online = true;

    public Player(String name, boolean op, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.op = op;
    }

    /** Prints what the player's client receives and keeps it for tests. */
    public void receive(String kind, String text) {
        String line = "[" + name + "] " + kind + (kind.equals("opens") || kind.equals("sees") ? " " : ": ") + text;
        received.add(line);
        System.out.println(line);
    }

    /**
     * Something the client keeps showing (a sidebar line, a boss bar, an entity or hologram it
     * sees), by kind and key; printed when it changes and listed by the console's "look".
     */
    public void show(String kind, String key, String text) {
        String previous = shown.put(kind + " " + key, text);
        if (!text.equals(previous)) {
            receive(kind, text);
        }
    }

    public void hide(String kind, String key) {
        if (shown.remove(kind + " " + key) != null) {
            receive(kind, "(gone) " + key);
        }
    }

    public Map<String, String> getShown() {
        return new TreeMap<>(shown);
    }

    public List<String> getReceived() {
        return received;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** The name the player has in the player list (the stand-in clients show no player list). */
    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        receive("chat", message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade-in, stay and fade-out times are ignored.
        receive("title", title + (subtitle == null || subtitle.isEmpty() ? "" : " / " + subtitle));
    }

    public void sendActionBar(String message) {
        receive("actionbar", message);
    }

    /**
     * The sound is dropped, so nothing reaches the client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only op status and explicitly added permissions count, with no permission defaults as in
        // Bukkit.
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    /** The open inventory above the player's own; the player's own when none is open. */
    public InventoryView getOpenInventory() {
        return new InventoryView(openInventory == null ? inventory : openInventory, inventory);
    }

    public Inventory getOpenTopInventory() {
        return openInventory;
    }

    /**
     * No InventoryOpenEvent fires, so unlike Bukkit nothing can cancel the opening.
     */
    public InventoryView openInventory(Inventory inventory) {
        openInventory = inventory;
        receive("opens", "\"" + inventory.getTitle() + "\" (" + inventory.getSize() / 9 + " rows)");
        return getOpenInventory();
    }

    public void closeInventory() {
        // No InventoryCloseEvent fires here, unlike Bukkit.
        openInventory = null;
    }

    public void setItemOnCursor(ItemStack itemOnCursor) {
        this.itemOnCursor = itemOnCursor;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float walkSpeed) {
        // Any value is kept, while Bukkit throws IllegalArgumentException outside -1 to 1.
        this.walkSpeed = walkSpeed;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        // Turning flight off leaves the flying flag set, while Bukkit also stops the player
        // flying.
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        // Flying is set even when flight is not allowed, while Bukkit throws
        // IllegalArgumentException in that case.
        this.flying = flying;
    }

    /**
     * The body is empty, so nothing is written.
     */
    public void saveData() {
    }

    @Override
    public String toString() {
        return "Player(" + name + ")";
    }
}
