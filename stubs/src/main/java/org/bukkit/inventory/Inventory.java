/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.Inventory (host, not rebuilt): a row of
 * slots with a title and a holder.
 */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * This is a concrete class here, while Bukkit's Inventory is an interface that the server
 * implements.
 */
public class Inventory {

    private final InventoryHolder holder;
    private final String title;
    protected ItemStack[] contents;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(contents, contents.length);
    }

    public void setContents(ItemStack[] items) {
        clear();
        for (int i = 0; i < items.length && i < contents.length; i++) {
            setItem(i, items[i]);
        }
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    /** Stacks onto similar items first, then into empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        int storage = getStorageContents().length;
        for (int index = 0; index < items.length; index++) {
            // A null element throws NullPointerException here, while Bukkit rejects it with
            // IllegalArgumentException.
            ItemStack item = items[index].clone();
            for (int i = 0; i < storage && item.getAmount() > 0; i++) {
                if (contents[i] != null && contents[i].isSimilar(item)) {
                    // Fills only up to the item's own maximum stack size, whereas the server also
                    // caps at the inventory's maximum stack size.
                    int moved = Math.min(item.getAmount(), contents[i].getMaxStackSize() - contents[i].getAmount());
                    if (moved > 0) {
                        contents[i].setAmount(contents[i].getAmount() + moved);
                        item.setAmount(item.getAmount() - moved);
                    }
                }
            }
            for (int i = 0; i < storage && item.getAmount() > 0; i++) {
                if (contents[i] == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(item.getAmount(), item.getMaxStackSize()));
                    contents[i] = placed;
                    item.setAmount(item.getAmount() - placed.getAmount());
                }
            }
            if (item.getAmount() > 0) {
                left.put(index, item);
            }
        }
        return left;
    }

    /** Takes the given amounts of similar items; returns what could not be taken. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            int amount = items[index].getAmount();
            for (int i = 0; i < contents.length && amount > 0; i++) {
                if (contents[i] != null && contents[i].isSimilar(items[index])) {
                    int taken = Math.min(amount, contents[i].getAmount());
                    contents[i].setAmount(contents[i].getAmount() - taken);
                    if (contents[i].getAmount() <= 0) {
                        contents[i] = null;
                    }
                    amount -= taken;
                }
            }
            if (amount > 0) {
                ItemStack rest = items[index].clone();
                rest.setAmount(amount);
                left.put(index, rest);
            }
        }
        return left;
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            if (item.equals(contents[i])) {
                contents[i] = null;
            }
        }
    }

    public boolean contains(Material material) {
        return contains(material, 1);
    }

    public boolean contains(Material material, int amount) {
        return Arrays.stream(contents).filter(item -> item != null && item.getType() == material).mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    public boolean contains(ItemStack item) {
        // A null argument throws here, unlike Bukkit, which returns false.
        return Arrays.stream(contents).anyMatch(item::equals);
    }

    public Map<Integer, ItemStack> all(Material material) {
        Map<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && contents[i].getType() == material) {
                found.put(i, contents[i]);
            }
        }
        return found;
    }
}
