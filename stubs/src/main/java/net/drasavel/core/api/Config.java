/*
 * Stand-in for the framework's core Config (outside code that cannot be had).
 */
package net.drasavel.core.api;

public interface Config {

    void set(String path, Object value);

    void save();
}
