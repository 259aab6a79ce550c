/*
 * Holds named cannon locations in a concurrent map. Adding an existing id replaces its location,
 * removeCannon reports whether anything was removed, and getCannons returns the live map itself.
 */
package dratetro.isa.dev.unstableCore.managers.cannon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public class CannonManager {
    private final Map<String, Location> cannons = new ConcurrentHashMap<>();

    public void addCannon(String id, Location location) {
        cannons.put(id, location);
    }

    public boolean removeCannon(String id) {
        return cannons.remove(id) != null;
    }

    public Map<String, Location> getCannons() {
        return cannons;
    }
}
