/*
 * Stand-in for the Minecraft server's org.bukkit.inventory.meta.ItemMeta (host, not rebuilt):
 * display name, lore, enchantments and custom tags (the item's custom NBT keys).
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<String> tags = new TreeSet<>();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    /**
     * The level-restriction flag is ignored and true is always returned; Bukkit refuses a level
     * above the enchantment's maximum unless the flag is set.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    /** The custom tags; changes count once the meta is set back on the item. */
    public Set<String> getTags() {
        return tags;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.tags = new TreeSet<>(tags);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemMeta)) {
            return false;
        }
        ItemMeta other = (ItemMeta) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore) && enchants.equals(other.enchants) && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, tags);
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : "\"" + displayName + "\"") + (lore == null ? "" : " " + lore) + (enchants.isEmpty() ? "" : " " + enchants) + (tags.isEmpty() ? "" : " " + tags);
    }
}
