package dratetro.isa.dev.unstableCore.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds each player's stasis chambers by owner UUID and chamber id. The data outlives a restart
 * only through save and load.
 */
public class StasisManager {
    /**
     * Chambers per owner, in the order they were added, so /stasis list shows the oldest first.
     */
    private final Map<UUID, Map<String, StasisChamber>> chambers = new HashMap<>();
    private final Random random = new Random();

    public static class StasisChamber {
        private final String id;
        private final UUID owner;
        private final String worldName;
        private final double x;
        private final double y;
        private final double z;
        private String name;

        private StasisChamber(String id, UUID owner, String name, String worldName, double x, double y, double z) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.worldName = worldName;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public UUID getOwner() { return owner; }
        public String getWorldName() { return worldName; }
        public double getX() { return x; }
        public double getY() { return y; }
        public double getZ() { return z; }

        /**
         * The world is looked up by name on each call, so this is null while it is not loaded.
         */
        public Location getLocation() {
            World world = Bukkit.getWorld(worldName);
            return world != null ? new Location(world, x, y, z) : null;
        }
    }

    public List<StasisChamber> getChambers(UUID owner) {
        Map<String, StasisChamber> owned = chambers.get(owner);
        return owned != null ? new ArrayList<>(owned.values()) : new ArrayList<>();
    }

    public int getChamberCount(UUID owner) {
        Map<String, StasisChamber> owned = chambers.get(owner);
        return owned != null ? owned.size() : 0;
    }

    public StasisChamber getChamber(UUID owner, String id) {
        Map<String, StasisChamber> owned = chambers.get(owner);
        return owned != null ? owned.get(id) : null;
    }

    /**
     * Returns null when the owner already has a chamber on the same block.
     */
    public StasisChamber addChamber(UUID owner, Location location) {
        Map<String, StasisChamber> owned = chambers.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        String worldName = location.getWorld().getName();
        for (StasisChamber c : owned.values()) {
            if (c.worldName.equals(worldName) && (int) Math.floor(c.x) == location.getBlockX()
                    && (int) Math.floor(c.y) == location.getBlockY() && (int) Math.floor(c.z) == location.getBlockZ()) {
                return null;
            }
        }
        String id = newId(owned);
        StasisChamber chamber = new StasisChamber(id, owner, "Chamber " + id, worldName,
                location.getX(), location.getY(), location.getZ());
        owned.put(id, chamber);
        return chamber;
    }

    /**
     * Four random characters rather than a count, so the id of a removed chamber is not handed to a
     * new one while an old rod may still carry it.
     */
    private String newId(Map<String, StasisChamber> owned) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        String id;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++)
                sb.append(chars.charAt(random.nextInt(chars.length())));
            id = sb.toString();
        } while (owned.containsKey(id));
        return id;
    }

    public boolean removeChamber(UUID owner, String id) {
        Map<String, StasisChamber> owned = chambers.get(owner);
        return owned != null && owned.remove(id) != null;
    }

    public void teleportToChamber(Player player, StasisChamber chamber) {
        Location location = chamber.getLocation();
        if (location != null) {
            player.teleport(location);
        }
    }

    public void save(FileConfiguration config) {
        // The section is cleared first, so chambers removed since the last save do not remain in
        // the file.
        config.set("stasis-chambers", null);
        for (Map<String, StasisChamber> owned : chambers.values()) {
            for (StasisChamber c : owned.values()) {
                String path = "stasis-chambers." + c.getOwner().toString() + "." + c.getId();
                config.set(path + ".name", c.getName());
                config.set(path + ".world", c.getWorldName());
                config.set(path + ".x", c.getX());
                config.set(path + ".y", c.getY());
                config.set(path + ".z", c.getZ());
            }
        }
    }

    /**
     * Replaces every chamber. Owner keys that are not valid UUIDs are skipped silently.
     */
    public void load(FileConfiguration config) {
        chambers.clear();
        ConfigurationSection section = config.getConfigurationSection("stasis-chambers");
        if (section == null) return;
        for (String ownerKey : section.getKeys(false)) {
            try {
                UUID owner = UUID.fromString(ownerKey);
                Map<String, StasisChamber> owned = new LinkedHashMap<>();
                for (String id : config.getConfigurationSection("stasis-chambers." + ownerKey).getKeys(false)) {
                    String path = "stasis-chambers." + ownerKey + "." + id;
                    owned.put(id, new StasisChamber(id, owner, config.getString(path + ".name", "Chamber " + id),
                            config.getString(path + ".world"), config.getDouble(path + ".x"),
                            config.getDouble(path + ".y"), config.getDouble(path + ".z")));
                }
                chambers.put(owner, owned);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
