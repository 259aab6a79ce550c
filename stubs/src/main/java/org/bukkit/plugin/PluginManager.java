// Stand-in for Paper's PluginManager: plugins by name, their commands, and events sent to every
// @EventHandler in EventPriority order (ignoreCancelled handlers skipped once cancelled).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, Class<?> type, EventHandler info, Plugin plugin) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    // Stand-in: how the server adds and drops plugins.
    public void addPlugin(JavaPlugin plugin, String name, Server server) {
        plugin.init(name, server);
        plugins.put(name.toLowerCase(Locale.ROOT), plugin);
    }

    public void removePlugin(String name) { plugins.remove(name.toLowerCase(Locale.ROOT)); }

    public Plugin getPlugin(String name) { return plugins.get(name.toLowerCase(Locale.ROOT)); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(h -> h.plugin == plugin);
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    public PluginCommand findCommand(String name) {
        for (Plugin plugin : plugins.values()) {
            PluginCommand command = ((JavaPlugin) plugin).findCommand(name);
            if (command != null) return command;
        }
        return null;
    }

    /**
     * Does not check that the plugin is enabled, where Bukkit throws IllegalPluginAccessException.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Scans only methods declared on the listener's own class; Bukkit also picks up inherited
        // public handlers.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, method, method.getParameterTypes()[0], info, plugin));
        }
        handlers.sort(Comparator.comparing(h -> h.info.priority()));
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.type.isInstance(event)) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().severe("Could not pass event " + event.getEventName() + " to "
                        + h.plugin.getName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
