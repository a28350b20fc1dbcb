/*
 * Stand-in for the framework's SkinUtils (outside code that cannot be had): skins from image
 * addresses, without fetching anything.
 */
package net.drasavel.bukkit.util.skin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.drasavel.bukkit.util.skin.data.Skin;

public final class SkinUtils {

    /** The named skin whose texture value points the client at the image address. */
    public static Skin getSkinByUrl(String url, String name) {
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
        return new Skin(name, Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)));
    }
}
