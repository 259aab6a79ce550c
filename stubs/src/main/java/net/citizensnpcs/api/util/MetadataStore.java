// Stand-in for Citizens' MetadataStore: an NPC's data by key.
package net.citizensnpcs.api.util;

import java.util.HashMap;
import java.util.Map;

public class MetadataStore {
    private final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(String key) { return (T) values.get(key); }

    public void set(String key, Object value) { values.put(key, value); }
    public boolean has(String key) { return values.containsKey(key); }
}
