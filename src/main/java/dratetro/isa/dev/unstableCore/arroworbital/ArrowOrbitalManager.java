package dratetro.isa.dev.unstableCore.arroworbital;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Tracks players in ArrowOrbital mode: where each one stood when it was enabled, and the repeating
 * task firing their arrows.
 */
public class ArrowOrbitalManager {

    private final UnstableCore plugin;
    /**
     * A key in this map is what "active" means. tasks holds the matching timer for each player.
     */
    private final Map<UUID, Location> activePlayers;
    private final Map<UUID, BukkitRunnable> tasks;

    public ArrowOrbitalManager(UnstableCore plugin) {
        this.plugin = plugin;
        this.activePlayers = new ConcurrentHashMap<>();
        this.tasks = new ConcurrentHashMap<>();
    }

    public void enable(Player player) {
        // Snapshot of the location at enable time; the listener compares block coordinates against
        // it.
        activePlayers.put(player.getUniqueId(), player.getLocation());
        
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                // The task cancels itself once the player has left activePlayers.
                if (!isActive(player.getUniqueId())) {
                    this.cancel();
                    return;
                }
                
                // Speed 4.0 with zero spread, so each arrow flies straight along the look
                // direction.
                Arrow arrow = player.getWorld().spawnArrow(player.getEyeLocation(), player.getEyeLocation().getDirection(), 4.0f, 0.0f);
                // The player is set as shooter so the arrow is attributed to them.
                arrow.setShooter(player);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ARROW_SHOOT, 1.0f, 0.5f);
            }
        };
        // Starts at once and fires every 4 ticks, which is 5 arrows per second at 20 ticks per
        // second.
        task.runTaskTimer(plugin, 0L, 4L);
        // enable expects an inactive player; the command only calls it in that case.
        tasks.put(player.getUniqueId(), task);
    }

    /**
     * For a player who is not active, both removals do nothing.
     */
    public void disable(UUID uuid) {
        activePlayers.remove(uuid);
        BukkitRunnable task = tasks.remove(uuid);
        if (task != null) task.cancel();
    }

    public boolean isActive(UUID uuid) {
        return activePlayers.containsKey(uuid);
    }

    /**
     * Returns null when the player is not active.
     */
    public Location getInitialLocation(UUID uuid) {
        return activePlayers.get(uuid);
    }
}
