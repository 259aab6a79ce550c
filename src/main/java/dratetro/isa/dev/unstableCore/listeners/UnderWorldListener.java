/*
 * Keeps the world named "UnderWorld" (the name is compared ignoring case) closed off, and links it
 * to "world" by falling. Portals cannot create new frames there, and a teleport to its exact
 * origin is moved to Y 62. Natural spawns there are cancelled, and non-operators cannot place or
 * break blocks. onVoidFall moves players below Y -70 in "world" to the top of the UnderWorld, and
 * players above Y 320 in the UnderWorld back to Y 100 in "world", keeping X and Z.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class UnderWorldListener implements Listener {

    private final UnstableCore plugin;

    public UnderWorldListener(UnstableCore plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after handlers of lower priority, so their portal-creation settings are
     * overridden here.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPortal(PlayerPortalEvent event) {
        if (event.getTo().getWorld().getName().equalsIgnoreCase("UnderWorld")) {
            // Only stops a new portal frame being built at the destination; the trip itself is not
            // cancelled.
            event.setCanCreatePortal(false);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent event) {
        // Only the exact point 0,0,0 is redirected, to 0,62,0 in the same world; the new Location
        // has yaw and pitch 0, so the old facing is dropped.
        if (event.getTo().getWorld().getName().equalsIgnoreCase("UnderWorld") && 
            event.getTo().getX() == 0 && event.getTo().getY() == 0 && event.getTo().getZ() == 0) {
            
            Location safe = new Location(event.getTo().getWorld(), 0, 62, 0);
            event.setTo(safe);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onMobSpawn(CreatureSpawnEvent event) {
        if (event.getLocation().getWorld().getName().equalsIgnoreCase("UnderWorld")) {
            // Other spawn reasons pass, including plugin spawns such as the guardians created on
            // chunk load.
            if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.NATURAL) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onVoidFall(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location to = event.getTo();

        // Overworld -> UnderWorld
        if (to.getWorld().getName().equalsIgnoreCase("world") && to.getY() < -70) {
            org.bukkit.World underworld = plugin.getUnderWorldManager().getUnderWorld();
            if (underworld == null) return;

            // Arrival is at Y 320 and the return check needs Y strictly above 320, so landing
            // there does not bounce the player straight back.
            Location spawn = new Location(underworld, to.getX(), 320, to.getZ());
            
            // 60 ticks is 3 seconds; amplifier 1 is level II.
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 1));
            player.playSound(player.getLocation(), Sound.BLOCK_PORTAL_TRAVEL, 1f, 0.5f);
            
            player.teleport(spawn);
            player.sendMessage(plugin.getPrefix() + "§5You have fallen into the UnderWorld...");
        }

        // UnderWorld -> Overworld
        if (to.getWorld().getName().equalsIgnoreCase("UnderWorld") && to.getY() > 320) {
            org.bukkit.World mainWorld = org.bukkit.Bukkit.getWorld("world");
            if (mainWorld == null) return;

            Location spawn = new Location(mainWorld, to.getX(), 100, to.getZ());
            
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 1));
            player.playSound(player.getLocation(), Sound.BLOCK_PORTAL_TRAVEL, 1f, 1.5f);
            
            player.teleport(spawn);
            player.sendMessage(plugin.getPrefix() + "§aYou have returned to the surface.");
        }
    }

    /**
     * ignoreCancelled skips events that another handler already cancelled, so no second message is
     * sent for them.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBuild(BlockPlaceEvent event) {
        if (event.getBlock().getWorld().getName().equalsIgnoreCase("UnderWorld") && !event.getPlayer().isOp()) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getPrefix() + "§cYou cannot build in the UnderWorld.");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        if (event.getBlock().getWorld().getName().equalsIgnoreCase("UnderWorld") && !event.getPlayer().isOp()) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getPrefix() + "§cYou cannot break blocks in the UnderWorld.");
        }
    }
}
