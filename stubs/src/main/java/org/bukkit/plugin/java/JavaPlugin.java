// Stand-in for Paper's JavaPlugin: name, version and commands from plugin.yml, a data folder
// under plugins/, config.yml through SnakeYAML with the jar's config.yml as defaults, a logger
// whose lines go to the server's output.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private String version = "";
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}

    /** Stand-in: what the server sets before a plugin runs. */
    public final void init(String name, Server server) {
        this.name = name;
        this.server = server;
        this.dataFolder = new File(server.getPluginsFolder(), name);
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        // Lines go straight to server.print with a name prefix, while Bukkit's plugin logger
        // passes its records on to the server's logger.
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                server.print("[" + JavaPlugin.this.name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + " ") + r.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    /** Stand-in: reads the plugin.yml description (version and commands). */
    @SuppressWarnings("unchecked")
    public final void describe(Map<String, Object> description) {
        // A missing version becomes the text "null" here, while Bukkit rejects a plugin.yml that
        // has none.
        version = String.valueOf(description.get("version"));
        Map<String, Object> declared = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        for (Map.Entry<String, Object> e : declared.entrySet()) {
            Map<String, Object> info = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : Map.of();
            PluginCommand command = new PluginCommand(e.getKey(), (String) info.getOrDefault("usage", "/<command>"), this);
            commands.put(e.getKey().toLowerCase(Locale.ROOT), command);
            Object aliases = info.get("aliases");
            if (aliases instanceof List<?> list) for (Object a : list) commands.put(a.toString().toLowerCase(Locale.ROOT), command);
        }
    }

    /** Stand-in: enabling runs onEnable, disabling onDisable. */
    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable(); else onDisable();
    }

    public PluginCommand findCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    @Override public String getName() { return name; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public Server getServer() { return server; }
    @Override public boolean isEnabled() { return enabled; }

    public PluginMeta getPluginMeta() {
        return new PluginMeta() {
            public String getName() { return name; }
            public String getVersion() { return version; }
        };
    }

    public PluginCommand getCommand(String name) {
        PluginCommand command = commands.get(name.toLowerCase(Locale.ROOT));
        // Bukkit also tries the plugin-name-prefixed form, such as name:command, when this lookup
        // fails; this stub does not.
        return command != null && command.getPlugin() == this ? command : null;
    }

    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    /** Writes the jar's config.yml only when the data folder has none. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            // Returns quietly when the jar has no config.yml, while Bukkit's saveResource throws
            // IllegalArgumentException in that case.
            if (in == null) return;
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    /** The plugin whose main class's package holds the given class. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            // The plugin is found by package-name prefix, taking the first match in getPlugins
            // order, not by the class's plugin class loader as in Bukkit.
            if (clazz.getName().startsWith(p.getClass().getPackageName() + ".")) return (JavaPlugin) p;
        }
        throw new IllegalArgumentException(clazz + " is not provided by a plugin");
    }
}
