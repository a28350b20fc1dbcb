/*
 * Stand-in for the framework's StringUtils (outside code that cannot be had).
 */
package net.drasavel.core.util;

public final class StringUtils {

    /** The text without its last count characters ("" when it is shorter). */
    public static String removeLast(String text, int count) {
        return text.substring(0, Math.max(0, text.length() - count));
    }
}
