/*
 * Stand-in for the framework's RandomUtils (outside code that cannot be had): random numbers and
 * random picks.
 */
package net.drasavel.core.util;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtils {

    /** 0 (inclusive) to bound (exclusive). */
    public static int nextInt(int bound) {
        return ThreadLocalRandom.current().nextInt(bound);
    }

    /** min to max, both inclusive. */
    public static int randInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /** A random element; null when there is none. */
    public static <T> T getRandomObject(List<T> list) {
        return list.isEmpty() ? null : list.get(nextInt(list.size()));
    }

    public static <T> T getRandomObject(T[] array) {
        return array.length == 0 ? null : array[nextInt(array.length)];
    }
}
