/*
 * Stand-in for the framework's ServerUtils (outside code that cannot be had): the name of this
 * server, a setting of LibsPlugin read when it enables.
 */
package net.drasavel.core.api;

public final class ServerUtils {

    public static String CURRENT_SERVER_NAME = "atlas";
}
