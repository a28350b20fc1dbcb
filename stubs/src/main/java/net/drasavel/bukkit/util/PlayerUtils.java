/*
 * Stand-in for the framework's PlayerUtils (outside code that cannot be had): small things done to
 * players.
 */
package net.drasavel.bukkit.util;

import java.util.Collection;
import java.util.concurrent.ThreadLocalRandom;

import com.comphenix.protocol.wrappers.WrappedGameProfile;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Skin;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PlayerUtils {

    /** The player who dealt the damage; null when the damager is not a player. */
    public static Player getDamager(Entity damager) {
        return damager instanceof Player player ? player : null;
    }

    /** Puts the skin into the player's game profile; clients shown the player later see it. */
    public static void setSkin(Player player, Skin skin) {
        WrappedGameProfile.fromPlayer(player).getProperties().put("textures", skin);
    }

    public static void sendActionBar(Player player, String text) {
        player.sendActionBar(text);
    }

    /** The text on the action bar for the given seconds (the console's client just prints it). */
    public static void sendActionBar(Session session, String text, int seconds) {
        session.getPlayer().sendActionBar(text);
    }

    /** Tells the player why something is refused: the translation of the key. */
    public static void sendMessageDenyKey(Player player, String key) {
        Session.getSession(player).sendTranslation(key);
    }

    public static void sendTitle(Player player, String title, String subtitle) {
        sendTitle(player, title, subtitle, 10, 70, 20);
    }

    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    /**
     * Gives copies of the items, each amount multiplied as Fortune does (by a random 0 to fortune + 1,
     * at least 1); what does not fit drops at the player's feet.
     */
    public static void giveItemsNaturally(Player player, Collection<ItemStack> items, int fortune) {
        for (ItemStack item : items) {
            ItemStack copy = item.clone();
            copy.setAmount(item.getAmount() * Math.max(1, ThreadLocalRandom.current().nextInt(fortune + 2)));
            player.getInventory().addItem(copy).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        }
    }
}
