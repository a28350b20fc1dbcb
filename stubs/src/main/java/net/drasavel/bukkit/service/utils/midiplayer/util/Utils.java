/*
 * Stand-in for the framework's midiplayer Utils (outside code that cannot be had).
 */
package net.drasavel.bukkit.service.utils.midiplayer.util;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;

public final class Utils {

    /** Whether an element of the array equals the item. */
    public static boolean containsInArray(ItemStack[] array, ItemStack item) {
        return Arrays.asList(array).contains(item);
    }
}
