/*
 * Turns tagged fishing rods into abilities: reeling in a portal rod builds obsidian nether portals
 * on open ground around the player, an invader rod also spawns a fake player with a random name at
 * each portal, and right-clicking with an orbital rod fires a burst of arrows and uses up one rod.
 * Candidate spots come from a grid search around the player and are sorted nearest first. A
 * repeating scheduled task builds one portal per run. The clearance check and frame placement both
 * use getOffsetBlock, which maps a width offset onto the X or Z axis.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Axis;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Orientable;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class PortalListener implements Listener {
    private final UnstableCore plugin;

    private final Random random = new Random();

    private boolean spawnPlayers = false;

    public PortalListener(UnstableCore plugin) {
        this.plugin = plugin;
    }

    public void setSpawnPlayers(boolean spawn) {
        this.spawnPlayers = spawn;
    }

    @EventHandler
    public void onFish(PlayerFishEvent event) {
        // Only reeling in or catching a fish triggers; casting and the other states return early.
        if (event.getState() != PlayerFishEvent.State.REEL_IN && event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;

        Player player = event.getPlayer();
        ItemStack rod = player.getInventory().getItemInMainHand();

        if (rod == null || rod.getType() != Material.FISHING_ROD || !rod.hasItemMeta()) return;

        // A rod may carry both tags; either one builds portals, and the invader tag adds a spawn
        // at each.
        boolean isPortalRod = rod.getItemMeta().getPersistentDataContainer().has(UnstableCore.NETHER_PORTAL_KEY, PersistentDataType.BYTE);
        boolean isInvaderRod = rod.getItemMeta().getPersistentDataContainer().has(UnstableCore.NETHER_INVADER_KEY, PersistentDataType.BYTE);

        if (!isPortalRod && !isInvaderRod) return;

        List<Location> targetLocs = findPortalLocations(player.getLocation());
        // Squared distance gives the same order as distance without a square root.
        targetLocs.sort((l1, l2) -> Double.compare(l1.distanceSquared(player.getLocation()), l2.distanceSquared(player.getLocation())));

        // Build one portal every 10 ticks, nearest first
        new BukkitRunnable() {
            // The index lives in the runnable, so each reel-in walks its own list; the task
            // cancels itself once every spot is built, including on its first run when the list is
            // empty.
            int index = 0;
            @Override
            public void run() {
                if (index >= targetLocs.size()) {
                    cancel();
                    return;
                }

                Location loc = targetLocs.get(index);
                // The facing is read as each portal is built, so turning between builds changes
                // the axis of later portals.
                createNetherPortal(loc, player.getFacing());

                if (isInvaderRod) {
                    spawnInvader(loc, player);
                }

                index++;
            }
        }.runTaskTimer(plugin, 0L, 10L);

        // This sound plays at once, while the portals appear over the following runs.
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_PORTAL_AMBIENT, 1.0f, 1.0f);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack rod = player.getInventory().getItemInMainHand();

        if (rod == null || rod.getType() != Material.FISHING_ROD || !rod.hasItemMeta()) return;

        if (!rod.getItemMeta().getPersistentDataContainer().has(UnstableCore.ARROW_ORBITAL_KEY, PersistentDataType.BYTE)) return;

        fireArrowBarrage(player);

        // One rod from the stack is used per shot; using the last one empties the hand.
        if (rod.getAmount() > 1) {
            rod.setAmount(rod.getAmount() - 1);
        } else {
            player.getInventory().setItemInMainHand(null);
        }

        // Cancelling stops the click's normal use, such as casting the rod.
        event.setCancelled(true);
    }

    private void fireArrowBarrage(Player player) {
        // All arrows start from one point 20 blocks ahead along the look direction.
        Location spawnLoc = player.getEyeLocation().add(player.getEyeLocation().getDirection().multiply(20));
        for (int i = 0; i < 50; i++) {
            // Each of the 50 arrows takes the look direction plus a random offset of -0.2 to 0.2
            // on each axis, with speed 3 and spread 0, so all scatter comes from that offset;
            // setting the shooter credits hits to the player.
            Arrow arrow = player.getWorld().spawnArrow(spawnLoc, player.getEyeLocation().getDirection().add(new Vector(random.nextDouble() * 0.4 - 0.2, random.nextDouble() * 0.4 - 0.2, random.nextDouble() * 0.4 - 0.2)), 3.0f, 0.0f);
            arrow.setShooter(player);
            arrow.setDamage(10.0);
        }
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ARROW_SHOOT, 1.0f, 0.5f);
    }

    private void spawnInvader(Location loc, Player owner) {
        // 1.5 along the portal's axis, read from the facing as createNetherPortal does, puts the
        // spawn in the interior. 0.1 lifts it off the floor.
        boolean alongX = owner.getFacing() == BlockFace.NORTH || owner.getFacing() == BlockFace.SOUTH;
        Location spawnLoc = loc.clone().add(alongX ? 1.5 : 0.5, 0.1, alongX ? 0.5 : 1.5);
        String name = generateGibberish();
        plugin.getFakePlayerManager().spawnFakePlayer(spawnLoc, name, 3, owner);
    }

    /**
     * Builds a name of 12 characters drawn uniformly from 62 letters and digits; names can repeat.
     */
    private String generateGibberish() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * With radius 100 and step 20 the grid has 11 by 11 = 121 points, each shifted by -5 to 4
     * blocks on X and Z because nextInt(10) gives 0 to 9. Each point takes the highest block in
     * its column, and only a solid top with clear space above yields a spot one block up, so there
     * are at most 121 spots.
     */
    private List<Location> findPortalLocations(Location center) {
        List<Location> locations = new ArrayList<>();
        World world = center.getWorld();
        int radius = 100;
        int step = 20;

        for (int x = -radius; x <= radius; x += step) {
            for (int z = -radius; z <= radius; z += step) {
                Location loc = center.clone().add(x + random.nextInt(10)-5, 0, z + random.nextInt(10)-5);
                Block highest = world.getHighestBlockAt(loc);
                if (highest.getType().isSolid()) {
                    Location target = highest.getLocation().add(0, 1, 0);
                    if (isSpaceClear(target)) {
                        locations.add(target);
                    }
                }
            }
        }
        return locations;
    }

    private boolean isSpaceClear(Location loc) {
        // Requires the whole frame, 5 high and offsets 0 to 3 wide, along both axes, because the
        // axis is chosen only when the portal is built.
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x <= 3; x++) {
                if (!getOffsetBlock(loc, x, y, Axis.X).getType().isAir()
                        || !getOffsetBlock(loc, x, y, Axis.Z).getType().isAir()) return false;
            }
        }
        return true;
    }

    private void createNetherPortal(Location loc, BlockFace facing) {
        Material obs = Material.OBSIDIAN;
        // Facing north or south lays the frame along X; east, west or any other facing lays it
        // along Z.
        Axis axis = (facing == BlockFace.NORTH || facing == BlockFace.SOUTH) ? Axis.X : Axis.Z;

        // The frame is 4 wide and 5 tall: full columns at offsets 0 and 3, rows at heights 0 and
        // 4, around a 2 by 3 interior at offsets 1 to 2 and heights 1 to 3.
        for (int y = 0; y < 5; y++) {
            setFrameBlock(loc, 0, y, axis, obs);
            setFrameBlock(loc, 3, y, axis, obs);
        }

        setFrameBlock(loc, 1, 0, axis, obs);
        setFrameBlock(loc, 2, 0, axis, obs);

        setFrameBlock(loc, 1, 4, axis, obs);
        setFrameBlock(loc, 2, 4, axis, obs);

        for (int y = 1; y <= 3; y++) {
            for (int x = 1; x <= 2; x++) {
                Block b = getOffsetBlock(loc, x, y, axis);
                b.setType(Material.NETHER_PORTAL);

                // The axis is set on the new block's own data so each portal block's orientation
                // matches the frame.
                Orientable data = (Orientable) b.getBlockData();
                data.setAxis(axis);
                b.setBlockData(data);
            }
        }

        loc.getWorld().playSound(loc, Sound.BLOCK_PORTAL_AMBIENT, 1.0f, 1.0f);
    }

    private void setFrameBlock(Location loc, int offset, int y, Axis axis, Material mat) {
        getOffsetBlock(loc, offset, y, axis).setType(mat);
    }

    /**
     * The offset runs along X or Z and y runs upward from loc; loc is cloned so the caller's
     * location is left unchanged.
     */
    private Block getOffsetBlock(Location loc, int offset, int y, Axis axis) {
        if (axis == Axis.X) {
            return loc.clone().add(offset, y, 0).getBlock();
        } else
            return loc.clone().add(0, y, offset).getBlock();
    }
}
