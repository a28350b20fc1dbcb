/*
 * Stand-in for the framework's Message (outside code that cannot be had): texts by key and
 * language from LibsPlugin's translations.yml ("key: {ru: ..., en: ...}"); where none is known the
 * text is the key followed by its substituted values, "key {name=value}", so a reader sees them.
 * A Message object is such a text kept to be translated for each reader.
 */
package net.drasavel.core.api;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;
import java.util.StringJoiner;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;

public final class Message {

    private static BukkitConfig translations;

    private final String key;
    private final String[] replaced;

    /** A text to translate later, in each reader's language. */
    public Message(String key, String... replaced) {
        this.key = key;
        this.replaced = replaced;
    }

    public String getTranslation(Lang lang) {
        return getTranslation(key, lang, replaced);
    }

    public static void reload() {
        translations = new BukkitConfig(new File(LibsPlugin.getInstance().getDataFolder(), "translations.yml"));
    }

    /** The replaced pairs are placeholder, value, placeholder, value... */
    public static String getTranslation(String key, Lang lang, String... replaced) {
        if (translations == null) {
            reload();
        }
        Object section = translations.get(key);
        String text = section instanceof Map<?, ?> map ? (String) map.get(lang.name().toLowerCase()) : null;
        if (text == null) {
            if (replaced.length < 2) {
                return key;
            }
            StringJoiner values = new StringJoiner(", ", " {", "}");
            for (int i = 0; i + 1 < replaced.length; i += 2) {
                values.add(replaced[i].replace("{", "").replace("}", "").replace("%", "") + "=" + replaced[i + 1]);
            }
            return key + values;
        }
        for (int i = 0; i + 1 < replaced.length; i += 2) {
            text = text.replace(replaced[i], replaced[i + 1]);
        }
        return text.replace('&', '\u00a7');
    }

    public static Map<Lang, String> getAllTranslations(String key, String... replaced) {
        Map<Lang, String> all = new EnumMap<>(Lang.class);
        for (Lang lang : Lang.values()) {
            all.put(lang, getTranslation(key, lang, replaced));
        }
        return all;
    }
}
