/*
 * Stand-in for the framework's BukkitConfig (outside code that cannot be had): one YAML file read
 * into nested maps; dotted paths reach into them; save() writes the file back.
 */
package net.drasavel.bukkit.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Config;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class BukkitConfig implements Config {

    private final File file;
    private Map<String, Object> root = new LinkedHashMap<>();
    private String description;

    public BukkitConfig(File file) {
        this.file = file;
        reload();
    }

    /** The config file "name.yml" in LibsPlugin's data folder. */
    public BukkitConfig(String name) {
        this(new File(LibsPlugin.getInstance().getDataFolder(), name + ".yml"));
    }

    @SuppressWarnings("unchecked")
    public void reload() {
        root = new LinkedHashMap<>();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                Object loaded = new Yaml().load(in);
                if (loaded instanceof Map) {
                    root = keysAsText((Map<?, ?>) loaded);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The maps with text keys, as Bukkit keeps them (YAML reads a key like 1 as a number). */
    private static Map<String, Object> keysAsText(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        map.forEach((key, value) -> copy.put(String.valueOf(key), value instanceof Map<?, ?> inner ? keysAsText(inner) : value));
        return copy;
    }

    @Override
    public void save() {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            if (description != null) {
                out.write("#" + description.replace("\n", "\n#") + "\n");
            }
            new Yaml(options).dump(root, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String path, boolean create) {
        Map<String, Object> current = root;
        if (path.isEmpty()) {
            return current;
        }
        for (String part : path.split("\\.")) {
            Object next = current.get(part);
            if (!(next instanceof Map)) {
                if (!create) {
                    return null;
                }
                next = new LinkedHashMap<String, Object>();
                current.put(part, next);
            }
            current = (Map<String, Object>) next;
        }
        return current;
    }

    private static String parent(String path) {
        return path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : "";
    }

    private static String leaf(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public Object get(String path) {
        Map<String, Object> section = section(parent(path), false);
        return section == null ? null : section.get(leaf(path));
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** Text written as a comment at the top of the file on save. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Sets a value (a Location as its text); null removes it. */
    @Override
    public void set(String path, Object value) {
        if (value == null) {
            Map<String, Object> section = section(parent(path), false);
            if (section != null) {
                section.remove(leaf(path));
            }
        } else {
            section(parent(path), true).put(leaf(path), value instanceof Location location ? toString(location) : value);
        }
    }

    public void setAndSave(String path, Object value) {
        set(path, value);
        save();
    }

    /** Sets and saves the value when the path has none (so a reload keeps it). */
    public void setIfNotExist(String path, Object value) {
        if (!contains(path)) {
            setAndSave(path, value);
        }
    }

    /** The value at the path; the given one, stored, when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getOrSet(String path, T value) {
        if (!contains(path)) {
            set(path, value);
            return value;
        }
        return (T) get(path);
    }

    /** The direct children of a section, in order; none when it is absent. */
    public Set<String> getKeys(String path) {
        Map<String, Object> section = section(path, false);
        return section == null ? new LinkedHashSet<>() : new LinkedHashSet<>(section.keySet());
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    /** A location as text: "world:x:y:z:yaw:pitch". */
    public static String toString(Location location) {
        return location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ() + ":" + location.getYaw() + ":" + location.getPitch();
    }

    /** The location of a "world:x:y:z[:yaw:pitch]" text; null for null. */
    public Location toLocation(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(":");
        Location location = new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
        if (parts.length > 5) {
            location.setYaw(Float.parseFloat(parts[4]));
            location.setPitch(Float.parseFloat(parts[5]));
        }
        return location;
    }

    public Location getLocation(String path) {
        return toLocation(getString(path));
    }

    public List<Location> getLocationList(String path) {
        return getStringList(path).stream().map(this::toLocation).toList();
    }

    /** An item as text: "MATERIAL:amount". */
    public static String toString(ItemStack item) {
        return item.getType().name() + ":" + item.getAmount();
    }

    private static ItemStack toItemStack(String text) {
        String[] parts = text.split(":");
        ItemStack item = new ItemStack(MaterialUtils.getMaterial(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        for (int i = 2; i < parts.length; i++) {
            item.addUnsafeEnchantment(Enchantment.valueOf(parts[i]), 1);
        }
        return item;
    }

    /** The item of a "MATERIAL[:amount[:ENCHANTMENT...]]" text (enchantments at level 1); null when there is none. */
    public ItemStack getItemStack(String path) {
        String text = getString(path);
        return text == null ? null : toItemStack(text);
    }

    public List<ItemStack> getItemStackList(String path) {
        return getStringList(path).stream().map(BukkitConfig::toItemStack).toList();
    }
}
