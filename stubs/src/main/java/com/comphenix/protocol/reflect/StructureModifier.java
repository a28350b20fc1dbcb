/*
 * Stand-in for ProtocolLib's StructureModifier (host, not rebuilt): reads and writes the fields of
 * one Java type of a packet, by index.
 */
package com.comphenix.protocol.reflect;

import java.util.Map;

public class StructureModifier<T> {

    private final Map<String, Object> fields;
    private final String[] names;

    /** A view of the packet's fields with the given names, in that order. */
    public StructureModifier(Map<String, Object> fields, String... names) {
        this.fields = fields;
        this.names = names;
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        return (T) fields.get(names[index]);
    }

    public StructureModifier<T> write(int index, T value) {
        fields.put(names[index], value);
        return this;
    }
}
