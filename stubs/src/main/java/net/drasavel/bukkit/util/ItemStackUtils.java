/*
 * Stand-in for the framework's ItemStackUtils (outside code that cannot be had).
 */
package net.drasavel.bukkit.util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStackUtils {

    /** A player head with the skin texture value (kept as its "textures:" tag). */
    public static ItemStack createSkinSkullByValue(String value) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta meta = head.getItemMeta();
        meta.getTags().add("textures:" + value);
        head.setItemMeta(meta);
        return head;
    }

    /** Whether the item carries the custom tag (console: "NAME give MATERIAL AMOUNT TAG"). */
    public static boolean hasMetadata(ItemStack item, String key) {
        return item != null && item.hasItemMeta() && item.getItemMeta().getTags().contains(key);
    }
}
