// Stand-in for ProtocolLib's StructureModifier: fields of one kind read and written by index.
package com.comphenix.protocol.reflect;

import java.util.HashMap;
import java.util.Map;

public class StructureModifier<T> {
    private final Map<Integer, T> fields = new HashMap<>();

    public T read(int index) { return fields.get(index); }

    public StructureModifier<T> write(int index, T value) {
        fields.put(index, value);
        return this;
    }
}
