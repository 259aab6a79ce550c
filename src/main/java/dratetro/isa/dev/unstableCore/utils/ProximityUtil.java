/*
 * Finds the players within a given range of a player or a location and sends chat messages to
 * them. Each message helper first gets the nearby players from the world of the given location,
 * then loops over them.
 */
package dratetro.isa.dev.unstableCore.utils;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ProximityUtil {

    public static Collection<Player> getNearbyPlayers(Player origin, double range) {
        // Only the world the origin is in right now is searched.
        Location loc = origin.getLocation();
        return loc.getWorld().getNearbyPlayers(loc, range);
    }

    public static Collection<Player> getNearbyPlayers(Location loc, double range) {
        return loc.getWorld().getNearbyPlayers(loc, range);
    }

    /**
     * The origin stands at distance zero from its own location, so the origin also gets the
     * message.
     */
    public static void sendProximityMessage(Player origin, String message, double range) {
        Collection<Player> nearby = getNearbyPlayers(origin, range);
        for (Player p : nearby) {
            p.sendMessage(message);
        }
    }

    public static void sendProximityMessage(Location loc, String message, double range) {
        Collection<Player> nearby = getNearbyPlayers(loc, range);
        for (Player p : nearby) {
            p.sendMessage(message);
        }
    }

    public static void sendProximityMessage(Player origin, String message, double range, Player excluded) {
        Collection<Player> nearby = getNearbyPlayers(origin, range);
        for (Player p : nearby) {
            // If excluded is null, nobody is skipped, because no player equals null.
            if (!p.equals(excluded)) {
                p.sendMessage(message);
            }
        }
    }
}
