/*
 * Stand-in for the framework's SkinService (outside code that cannot be had): skins by name.
 */
package net.drasavel.core.api;

public interface SkinService {

    /** The skin of that name, or null when none is known. */
    Skin getSkin(String name);
}
