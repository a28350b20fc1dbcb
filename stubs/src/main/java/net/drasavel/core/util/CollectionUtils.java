/*
 * Stand-in for the framework's CollectionUtils (outside code that cannot be had).
 */
package net.drasavel.core.util;

import java.util.Collection;

public final class CollectionUtils {

    /** A random element; null when there is none. */
    public static <T> T random(Collection<T> collection) {
        return collection.isEmpty() ? null : collection.stream().skip(RandomUtils.nextInt(collection.size())).findFirst().orElse(null);
    }
}
