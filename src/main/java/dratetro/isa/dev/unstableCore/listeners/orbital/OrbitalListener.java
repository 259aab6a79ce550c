/*
 * Turns a tagged fishing rod into a one-use strike. Right-clicking with it in the main hand picks
 * a target up to 200 blocks away, removes the rod, and runs the pattern named by the string stored
 * under ORBITAL_KEY. "nuke" drops five widening rings of primed TNT from 50 blocks up. "wither"
 * fires six layers of charged skulls outward and downward from 51 blocks up. "stab" fills the
 * target column with TNT from the world's bottom to its top. Skulls from the wither strike carry a
 * marker, so onExplosionPrime can raise their blast radius to 8.
 */
package dratetro.isa.dev.unstableCore.listeners.orbital;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class OrbitalListener implements Listener {
    private final UnstableCore plugin;
    private final NamespacedKey itemKey;
    /**
     * Marker set on skulls spawned by spawnWither; only its presence is checked.
     */
    private final NamespacedKey witherKey;

    public OrbitalListener(UnstableCore plugin) {
        this.plugin = plugin;
        this.itemKey = UnstableCore.ORBITAL_KEY;
        this.witherKey = new NamespacedKey(plugin, "wither_detector");
    }

    @EventHandler
    public void onExplosionPrime(ExplosionPrimeEvent event) {
        if (event.getEntity() instanceof WitherSkull wither) {
            if (wither.getPersistentDataContainer().has(witherKey, PersistentDataType.BOOLEAN)) {
                event.setRadius(8.0F);
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Interaction events fire once per hand; only the main-hand call goes on, matching the
        // main-hand item read below.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() != Material.FISHING_ROD || !item.hasItemMeta()) return;

        if (!item.getItemMeta().getPersistentDataContainer().has(itemKey, PersistentDataType.STRING)) return;

        String type = item.getItemMeta().getPersistentDataContainer().get(itemKey, PersistentDataType.STRING);
        RayTraceResult result = player.rayTraceBlocks(200.0);
        // When the ray trace hits nothing within 200 blocks, getTargetBlock with a null set treats
        // only air as see-through and yields the last block it reaches, so a point is always
        // found.
        Location target = result != null ? result.getHitPosition().toLocation(player.getWorld()) : player.getTargetBlock(null, 200).getLocation();

        // The rod is removed before any strike runs. An unknown type string still removes it and
        // plays the teleport sound, but spawns nothing.
        player.getInventory().setItemInMainHand(null);
        
        if ("wither".equals(type)) {
            player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SHOOT, 1.0F, 1.0F);
            spawnWither(target, player);
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0F, 1.0F);
            if ("nuke".equals(type)) {
                spawnNuke(target, player);
            } else if ("stab".equals(type)) {
                spawnStab(target, player);
            }
        }
    }

    /**
     * Ring r places 6r TNT evenly on a circle of radius 2.5r with fuse 80 + 10r ticks, one ring
     * every 5 ticks, for 90 TNT in total. Ring 3 has 18 TNT at radius 7.5 with fuse 110. Ring 1,
     * spawned at tick 0 with fuse 90, explodes at tick 90; ring 5, spawned at tick 20 with fuse
     * 130, explodes at tick 150. The outer rings therefore go off last.
     */
    private void spawnNuke(Location target, Player shooter) {
        Location baseDrop = target.clone().add(0, 50, 0);
        new BukkitRunnable() {
            int ring = 1;
            @Override
            public void run() {
                // The sixth run only cancels, so rings 1 to 5 are spawned.
                if (ring > 5) { cancel(); return; }
                int tntAmount = ring * 6;
                double radius = ring * 2.5;
                for (int i = 0; i < tntAmount; i++) {
                    double angle = 2 * Math.PI * i / tntAmount;
                    double x = Math.cos(angle) * radius;
                    double z = Math.sin(angle) * radius;
                    Location dropLoc = baseDrop.clone().add(x, 0, z);
                    dropLoc.getWorld().spawn(dropLoc, TNTPrimed.class, tnt -> {
                        // The spawn consumer runs while the entity is spawned, before ring++
                        // below, so it sees the current ring.
                        tnt.setFuseTicks(80 + (ring * 10));
                        tnt.setSource(shooter);
                        tnt.setYield(12.0F);
                    });
                }
                ring++;
            }
        }.runTaskTimer(plugin, 0L, 5L);
    }

    private void spawnWither(Location target, Player shooter) {
        Location center = target.clone().add(0.5, 51, 0.5);
        
        new BukkitRunnable() {
            int layer = 0;
            // theta steps from 0.4π by 0.12π per layer to π at layer 5. Layer 0 aims slightly
            // upward (y = cos 0.4π ≈ 0.31), while layer 5 has y = -1 and almost no horizontal
            // part, so it points straight down. With 48 + 12 × layer skulls per layer, the six
            // layers fire 468 skulls, one layer per tick.
            final int maxLayers = 6;
            
            @Override
            public void run() {
                if (layer >= maxLayers) { cancel(); return; }
                
                // Create a spherical shell (Layer by layer)
                // Directions range from slightly upward to straight down (-Y)
                double theta = 0.4 * Math.PI + (layer * (0.6 * Math.PI / (maxLayers - 1)));
                double y = Math.cos(theta);
                double horizontalRadius = Math.sin(theta);
                
                int skullsInLayer = 48 + (layer * 12); // More skulls in lower layers
                double skullForce = 15.0;
                
                for (int i = 0; i < skullsInLayer; i++) {
                    // Each skull's angle is nudged randomly by up to ±0.15 radians, so a layer is
                    // not a perfect ring.
                    double phi = 2 * Math.PI * i / skullsInLayer + (Math.random() - 0.5) * 0.3;
                    double x = horizontalRadius * Math.cos(phi);
                    double z = horizontalRadius * Math.sin(phi);
                    
                    // Normalising before scaling gives every skull the same speed of 15, whatever
                    // its layer.
                    Vector dir = new Vector(x, y, z).normalize().multiply(skullForce);
                    
                    center.getWorld().spawn(center, WitherSkull.class, skull -> {
                        skull.setCharged(true);
                        skull.setDirection(dir);
                        skull.setShooter(shooter);
                        skull.setInvulnerable(true);
                        // This marker is what onExplosionPrime looks for to enlarge the blast.
                        skull.getPersistentDataContainer().set(witherKey, PersistentDataType.BOOLEAN, true);
                    });
                }
                
                layer++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
        
        // Plays at once when the strike is scheduled, not after the layers are fired.
        center.getWorld().playSound(center, Sound.ENTITY_WITHER_SPAWN, 4.0F, 0.5F);
    }

    /**
     * Spawns one TNT per block height from getMinHeight up to getMaxHeight - 1, all with a 20-tick
     * fuse. A world spanning -64 to 320 gets 384 TNT in a single tick.
     */
    private void spawnStab(Location target, Player shooter) {
        World world = target.getWorld();
        int x = target.getBlockX();
        int z = target.getBlockZ();
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();
        
        for (int y = minY; y < maxY; y++) {
            Location loc = new Location(world, x, y, z);
            world.spawn(loc, TNTPrimed.class, tnt -> {
                tnt.setFuseTicks(20);
                tnt.setSource(shooter);
                tnt.setYield(8.0F);
            });
        }
    }
}
