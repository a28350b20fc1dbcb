/*
 * Stand-in for the framework's Try (outside code that cannot be had).
 */
package net.drasavel.core.util;

public final class Try {

    /** Runs the action; whatever it throws is dropped. */
    public static void ignore(Runnable action) {
        try {
            action.run();
        } catch (Exception ignored) {
            // ignored on purpose
        }
    }
}
