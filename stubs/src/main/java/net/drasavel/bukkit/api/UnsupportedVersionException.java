/*
 * Stand-in for the framework's UnsupportedVersionException (outside code that cannot be had):
 * thrown where something is not there for the running server version.
 */
package net.drasavel.bukkit.api;

public class UnsupportedVersionException extends RuntimeException {

    public UnsupportedVersionException(String message) {
        super(message);
    }
}
