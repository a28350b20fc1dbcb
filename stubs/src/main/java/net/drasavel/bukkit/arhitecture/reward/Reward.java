/*
 * Stand-in for the framework's Reward (outside code that cannot be had): a prize with a name that
 * can be given to a player.
 */
package net.drasavel.bukkit.arhitecture.reward;

import net.drasavel.core.api.Lang;

import org.bukkit.entity.Player;

public interface Reward {

    /** The prize's name in the language; a name that is a translation key is translated. */
    String getName(Lang lang);

    void give(Player player);
}
