// Stand-in for Paper's YamlConfiguration: only what UnstableCore and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            config.map.clear();
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) {
                sb.append(buf, 0, n);
            }
            config.loadFromString(sb.toString());
        } catch (IOException | RuntimeException e) {
            config.map.clear();
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        map.clear();
        if (loaded instanceof Map<?, ?> root) {
            map.putAll((Map<String, Object>) plain(root, false));
        }
    }

    @Override
    public String saveToString() {
        if (map.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(plain(map, true));
    }

    // String keys, nested maps as LinkedHashMaps; when dumping, values that are not plain YAML become strings.
    private static Object plain(Object value, boolean dumping) {
        if (value instanceof Map<?, ?> source) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                copy.put(String.valueOf(entry.getKey()), plain(entry.getValue(), dumping));
            }
            return copy;
        }
        if (value instanceof List<?> source) {
            List<Object> copy = new ArrayList<>();
            for (Object element : source) {
                copy.add(plain(element, dumping));
            }
            return copy;
        }
        if (!dumping || value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        return value.toString();
    }
}
