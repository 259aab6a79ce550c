/*
 * Keeps one soul link location per player UUID in a concurrent map. It writes the links to and
 * reads them from the "soullinks" section of a configuration, storing world name, coordinates, yaw
 * and pitch for each. load replaces the whole map, and save rewrites the section from the map, so
 * removed links disappear on the next save.
 */
package dratetro.isa.dev.unstableCore.soullink;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class SoulLinkManager {
    private final Map<UUID, Location> soulLinks = new ConcurrentHashMap<>();

    public void setLink(UUID uuid, Location loc) {
        soulLinks.put(uuid, loc);
    }

    public void removeLink(UUID uuid) {
        soulLinks.remove(uuid);
    }

    public Location getLink(UUID uuid) {
        return soulLinks.get(uuid);
    }

    public boolean hasLink(UUID uuid) {
        return soulLinks.containsKey(uuid);
    }

    public void save(FileConfiguration config) {
        // A link whose world was not loaded keeps the world name it was read with.
        ConfigurationSection old = config.getConfigurationSection("soullinks");
        config.set("soullinks", null);
        for (Map.Entry<UUID, Location> entry : soulLinks.entrySet()) {
            Location loc = entry.getValue();
            String path = "soullinks." + entry.getKey().toString();
            config.set(path + ".world", loc.getWorld() != null ? loc.getWorld().getName()
                    : old.getString(entry.getKey() + ".world"));
            config.set(path + ".x", loc.getX());
            config.set(path + ".y", loc.getY());
            config.set(path + ".z", loc.getZ());
            config.set(path + ".yaw", loc.getYaw());
            config.set(path + ".pitch", loc.getPitch());
        }
    }

    /**
     * A world that is not loaded gives a Location with a null world, which save later fills in
     * from the previous section; yaw and pitch are read as doubles and narrowed to float.
     */
    public void load(FileConfiguration config) {
        soulLinks.clear();
        if (config.contains("soullinks")) {
            for (String key : config.getConfigurationSection("soullinks").getKeys(false)) {
                UUID uuid = UUID.fromString(key);
                String world = config.getString("soullinks." + key + ".world");
                double x = config.getDouble("soullinks." + key + ".x");
                double y = config.getDouble("soullinks." + key + ".y");
                double z = config.getDouble("soullinks." + key + ".z");
                float yaw = (float) config.getDouble("soullinks." + key + ".yaw");
                float pitch = (float) config.getDouble("soullinks." + key + ".pitch");
                soulLinks.put(uuid, new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch));
            }
        }
    }
}
