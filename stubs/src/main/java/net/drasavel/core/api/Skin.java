/*
 * Stand-in for the framework's Skin (outside code that cannot be had): a named player skin, its
 * texture value as a game profile carries it.
 */
package net.drasavel.core.api;

public class Skin {

    private final String name;
    private final String value;

    public Skin(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
