/*
 * Stand-in for the framework's RandomCollector (outside code that cannot be had): objects with
 * weights, for weighted random picks.
 */
package net.drasavel.core.util.collectors;

import java.util.LinkedHashMap;
import java.util.Map;

public class RandomCollector {

    private final Map<Object, Integer> weights = new LinkedHashMap<>();

    /** Adds the object with the given weight (its share of the picks). */
    public void addObject(Object object, int weight) {
        weights.put(object, weight);
    }
}
