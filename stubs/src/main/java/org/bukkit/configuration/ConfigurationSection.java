// Stand-in for Paper's ConfigurationSection: only what UnstableCore and the stand-in server call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map;
    protected ConfigurationSection defaults;

    protected ConfigurationSection() {
        this(new LinkedHashMap<>(), null);
    }

    protected ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
        this.map = map;
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object value = raw(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public Object get(String path, Object def) {
        Object value = raw(path);
        return value == null ? def : value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return raw(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> current = map;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = current.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                current.put(parts[i], next);
            }
            current = (Map<String, Object>) next;
        }
        String last = parts[parts.length - 1];
        if (value == null) {
            current.remove(last);
        } else {
            current.put(last, value instanceof ConfigurationSection section ? section.map : value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = raw(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) {
        // A set value that is not a number gives 0 here, while Paper falls back to the default's
        // number; getDouble and getBoolean do the same.
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public int getInt(String path, int def) {
        return raw(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public double getDouble(String path, double def) {
        return raw(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean b && b;
    }

    public boolean getBoolean(String path, boolean def) {
        return raw(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object element : list) {
                // Any non-null element is turned into text here, maps and lists too, while Paper
                // keeps only strings and primitive wrappers.
                if (element != null) {
                    result.add(element.toString());
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        // Gives null when only the defaults hold a section at this path, whereas Paper still
        // returns a section then.
        if (!(raw(path) instanceof Map<?, ?> inner)) {
            return null;
        }
        ConfigurationSection sectionDefaults = defaults == null ? null : defaults.getConfigurationSection(path);
        return new ConfigurationSection((Map<String, Object>) inner, sectionDefaults);
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(map, "", deep, keys);
        return keys;
    }

    private static void collectKeys(Map<?, ?> source, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            String key = prefix + entry.getKey();
            keys.add(key);
            if (deep && entry.getValue() instanceof Map<?, ?> inner) {
                collectKeys(inner, key + ".", true, keys);
            }
        }
    }

    private Object raw(String path) {
        Object current = map;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> inner)) {
                return null;
            }
            current = inner.get(part);
        }
        return current;
    }
}
