/*
 * Stand-in for the framework's Lang (outside code that cannot be had): the languages a player's
 * client can use.
 */
package net.drasavel.core.api;

public enum Lang {
    RU, EN;

    /** The language of a client locale such as "en_us"; Russian by default. */
    public static Lang fromLocale(String locale) {
        return locale != null && locale.toLowerCase().startsWith("en") ? EN : RU;
    }
}
