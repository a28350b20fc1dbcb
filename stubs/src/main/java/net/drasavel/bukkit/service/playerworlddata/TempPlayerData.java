/*
 * Stand-in for the framework's TempPlayerData (outside code that cannot be had): keeps a player's
 * state (inventory, health, food, fire, game mode, flight, walk speed, potion effects) and puts it
 * back; the player's place is left to the caller.
 */
package net.drasavel.bukkit.service.playerworlddata;

import java.util.Arrays;
import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class TempPlayerData {

    private final Player player;
    private ItemStack[] contents;
    private double health;
    private int foodLevel;
    private int fireTicks;
    private GameMode gameMode;
    private boolean allowFlight;
    private boolean flying;
    private float walkSpeed;
    private Collection<PotionEffect> effects;

    public TempPlayerData(Player player) {
        this.player = player;
    }

    public void save() {
        contents = Arrays.stream(player.getInventory().getContents()).map(item -> item == null ? null : item.clone()).toArray(ItemStack[]::new);
        health = player.getHealth();
        foodLevel = player.getFoodLevel();
        fireTicks = player.getFireTicks();
        gameMode = player.getGameMode();
        allowFlight = player.getAllowFlight();
        flying = player.isFlying();
        walkSpeed = player.getWalkSpeed();
        effects = player.getActivePotionEffects();
    }

    public void load() {
        player.getInventory().setContents(contents);
        player.setHealth(health);
        player.setFoodLevel(foodLevel);
        player.setFireTicks(fireTicks);
        player.setGameMode(gameMode);
        player.setAllowFlight(allowFlight);
        player.setFlying(flying);
        player.setWalkSpeed(walkSpeed);
        player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType()));
        effects.forEach(player::addPotionEffect);
    }
}
