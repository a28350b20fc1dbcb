/*
 * Stand-in for the framework's Content (outside code that cannot be had): a bundle found by key in
 * the content service, given to a player by id.
 */
package net.drasavel.bukkit.api.content;

public interface Content {

    /** Gives the bundle to the player with this id, when online. */
    void give(int playerId);
}
