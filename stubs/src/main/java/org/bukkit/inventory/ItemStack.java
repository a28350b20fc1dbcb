/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.ItemStack (host, not rebuilt).
 */
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        // Only 1 or 64 here, while Bukkit takes each material's own limit, so ender pearls stack
        // to 16 there but to 64 in this stub.
        return type.getMaxDurability() > 0 || type == Material.SADDLE ? 1 : 64;
    }

    public short getDurability() {
        return durability;
    }

    /** Air keeps no durability (it has no meta). */
    public void setDurability(short durability) {
        if (!type.isAir()) {
            this.durability = durability;
        }
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the item's meta; setItemMeta stores it back. */
    public ItemMeta getItemMeta() {
        // Air gets a fresh empty meta in this stub, unlike Bukkit, which returns null for air.
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return meta == null ? 0 : meta.getEnchantLevel(enchantment);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta itemMeta = getItemMeta();
        itemMeta.addEnchant(enchantment, level, true);
        setItemMeta(itemMeta);
    }

    /** Same material, durability and meta, whatever the amounts. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability && Objects.equals(meta, other.meta);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.durability = durability;
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta == null ? "" : " " + meta);
    }
}
