/*
 * Stand-in for the framework's skin data Skin (outside code that cannot be had): a skin made from
 * an image address.
 */
package net.drasavel.bukkit.util.skin.data;

public class Skin extends net.drasavel.core.api.Skin {

    public Skin(String name, String value) {
        super(name, value);
    }
}
