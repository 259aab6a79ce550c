/*
 * Ties a totem of undying to one barrel and fires redstone next to that barrel when the totem
 * saves its holder. A sneaking main-hand right-click on a barrel writes one random UUID into both
 * the totem's item data and the barrel's block data, and writes the barrel's world and coordinates
 * into the totem. Breaking a bound barrel clears its id and strips the matching totems found in
 * online players' inventories and ender chests. When a bound totem pops, onResurrect reads the
 * stored coordinates and requires the two ids to match. It then calls triggerRedstone to pulse
 * power around the barrel and removes the barrel's id.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class TotemBindListener implements Listener {

    private final UnstableCore plugin;
    /**
     * Totem-side key holding the shared UUID string; its presence is what marks a totem as bound
     * and blocks a second bind.
     */
    private final NamespacedKey bindIdKey;
    /**
     * Totem-side key holding the bound barrel as "world,x,y,z", for example "world,10,64,-3",
     * which onResurrect splits back into a location.
     */
    private final NamespacedKey bindLocKey;
    /**
     * Barrel-side key holding the same UUID, so a pop can confirm that the barrel at the stored
     * spot is still the one the totem was bound to.
     */
    private final NamespacedKey barrelKey;
    /**
     * Enchantment used only for its glint; it may be null if the registry lookup finds nothing,
     * and every use checks for that.
     */
    private final org.bukkit.enchantments.Enchantment glintEnchant;

    public TotemBindListener(UnstableCore plugin) {
        this.plugin = plugin;
        this.bindIdKey = new NamespacedKey(plugin, "totem_bind_id");
        this.bindLocKey = new NamespacedKey(plugin, "totem_bind_location");
        this.barrelKey = new NamespacedKey(plugin, "barrel_bind_id");
        this.glintEnchant = org.bukkit.Registry.ENCHANTMENT.get(org.bukkit.NamespacedKey.minecraft("unbreaking"));
    }

    // ── Bind: Player shift-right-clicks a barrel with a totem ────────────────

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return; // only handle the main-hand call
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (!event.getPlayer().isSneaking()) return;

        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.BARREL) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item.getType() != Material.TOTEM_OF_UNDYING) return;

        ItemMeta meta = item.getItemMeta();

        // ── Check totem not already bound ─────────────────────────────────────
        if (meta.getPersistentDataContainer().has(bindIdKey, PersistentDataType.STRING)) {
            player.sendMessage(plugin.getPrefix() + "This totem is already bound to a barrel.");
            return;
        }

        // ── Check barrel not already bound ────────────────────────────────────
        org.bukkit.block.BlockState state = block.getState();
        // Only a tile state can hold block data, so a non-tile barrel skips this check and also
        // skips storing the barrel side further down.
        if (state instanceof org.bukkit.block.TileState tileState) {
            if (tileState.getPersistentDataContainer().has(barrelKey, PersistentDataType.STRING)) {
                player.sendMessage(plugin.getPrefix() + "This barrel is already bound to a totem.");
                return;
            }
        }

        // ── Create bind ───────────────────────────────────────────────────────
        String bindId = UUID.randomUUID().toString();
        String locationStr = block.getWorld().getName() + ","
                + block.getX() + "," + block.getY() + "," + block.getZ();

        // Apply glint first
        if (glintEnchant != null) {
            // ignoreLevelRestriction is true; level 1 is enough to show the glint.
            meta.addEnchant(glintEnchant, 1, true);
        }

        // Store bind in totem
        meta.getPersistentDataContainer().set(bindIdKey, PersistentDataType.STRING, bindId);
        meta.getPersistentDataContainer().set(bindLocKey, PersistentDataType.STRING, locationStr);

        // The meta is a copy until it is written back, so without this call the totem in hand
        // keeps none of the glint or bind data.
        item.setItemMeta(meta);
        // Store bind in barrel
        if (state instanceof org.bukkit.block.TileState tileState) {
            tileState.getPersistentDataContainer().set(barrelKey, PersistentDataType.STRING, bindId);
            // The BlockState is a snapshot taken before the checks, and update() writes the new id
            // back to the real block.
            tileState.update();
        }

        player.sendMessage(plugin.getPrefix() + "Totem bound to barrel!");

        // ── Prevent gui and item use after binding ────────────────────────────
        event.setUseInteractedBlock(org.bukkit.event.Event.Result.DENY);  // stops barrel opening
        event.setUseItemInHand(org.bukkit.event.Event.Result.DENY);        // stops item use
        event.setCancelled(true);

        plugin.getLogger().info("Totem bound: " + bindId + " -> " + locationStr);
    }

    // ── Unbind: Barrel is destroyed ───────────────────────────────────────────

 @EventHandler
public void onBlockBreak(org.bukkit.event.block.BlockBreakEvent event) {
    Block block = event.getBlock();
    if (block.getType() != Material.BARREL) return;

    org.bukkit.block.BlockState state = block.getState();
    if (!(state instanceof org.bukkit.block.TileState tileState)) return;

    String barrelBindId = tileState.getPersistentDataContainer()
            .get(barrelKey, PersistentDataType.STRING);
    // A barrel without an id ends here, so breaking an ordinary barrel does nothing more.
    if (barrelBindId == null) return;

    // Clear the barrel's bind id
    tileState.getPersistentDataContainer().remove(barrelKey);
    tileState.update();

    plugin.getLogger().info("Barrel unbound: " + barrelBindId);

    // Find the totem by searching all online players' inventories and ender chests
    for (Player player : org.bukkit.Bukkit.getOnlinePlayers()) {
        // Totems held by offline players or lying elsewhere keep their data; onResurrect then
        // stops them because the barrel is gone or its id differs.
        unlinkTotemsInInventory(player.getInventory(), barrelBindId);
        unlinkTotemsInInventory(player.getEnderChest(), barrelBindId);
    }
}

/**
 * Clears both bind keys and the glint from each totem in inv whose stored id equals bindId,
 * editing each matching stack through setItemMeta.
 */
private void unlinkTotemsInInventory(Inventory inv, String bindId) {
    for (ItemStack item : inv.getContents()) {
        if (item == null || item.getType() != Material.TOTEM_OF_UNDYING) continue;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) continue;

        String id = meta.getPersistentDataContainer()
                .get(bindIdKey, PersistentDataType.STRING);
        // bindId comes from the barrel and is non-null, so a totem without an id gives
        // equals(null), which is false, and is skipped.
        if (!bindId.equals(id)) continue;

        // Remove bind data from totem
        meta.getPersistentDataContainer().remove(bindIdKey);
        meta.getPersistentDataContainer().remove(bindLocKey);

        // Remove glint
        if (glintEnchant != null) {
            meta.removeEnchant(glintEnchant);
        }

        item.setItemMeta(meta);
        plugin.getLogger().info("Totem unbound from destroyed barrel: " + bindId);
    }
}

    // ── Detonate: Totem pops ──────────────────────────────────────────────────

    @EventHandler
    public void onResurrect(EntityResurrectEvent event) {
        // The event also fires for other living entities; only players are handled.
        if (!(event.getEntity() instanceof Player player)) return;
        plugin.getLogger().info("EntityResurrectEvent fired for " + player.getName());

        // Find the totem in their hands
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        ItemStack offHand  = player.getInventory().getItemInOffHand();
        ItemStack totem    = null;

        // The main hand is read first, so when both hands hold totems the main-hand one decides
        // the bind.
        if (mainHand.getType() == Material.TOTEM_OF_UNDYING) totem = mainHand;
        else if (offHand.getType() == Material.TOTEM_OF_UNDYING) totem = offHand;
        if (totem == null) { plugin.getLogger().info("No totem found in hands"); return; }
        plugin.getLogger().info("Totem found, checking PDC...");

        ItemMeta meta = totem.getItemMeta();
        if (meta == null) { plugin.getLogger().info("No item meta on totem"); return; }

        String locStr = meta.getPersistentDataContainer()
                .get(bindLocKey, PersistentDataType.STRING);
        String bindId = meta.getPersistentDataContainer()
                .get(bindIdKey, PersistentDataType.STRING);
        plugin.getLogger().info("PDC data - locStr: " + locStr + ", bindId: " + bindId);

        if (locStr == null || bindId == null) return; // unbound totem, pop normally

        // Parse barrel location
        String[] parts = locStr.split(",");
        // "world,10,64,-3" splits into four parts; any other count means the string does not have
        // the written form, and the totem pops normally.
        if (parts.length != 4) return;

        // A world that is not loaded under the stored name gives null.
        org.bukkit.World world = org.bukkit.Bukkit.getWorld(parts[0]);
        if (world == null) { plugin.getLogger().info("World not found: " + parts[0]); return; }

        Location barrelLoc = new Location(world,
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3])
        );

        Block barrelBlock = barrelLoc.getBlock();
        // Covers a barrel that was removed without onBlockBreak running, or that was replaced by
        // another block.
        if (barrelBlock.getType() != Material.BARREL) {
            plugin.getLogger().info("Barrel block is gone, type: " + barrelBlock.getType());
            return; // barrel is gone
        }
        org.bukkit.block.BlockState state = barrelBlock.getState();
        if (!(state instanceof org.bukkit.block.TileState tileState)) {
            plugin.getLogger().info("Barrel is not a TileState");
            return;
        }

        String storedBindId = tileState.getPersistentDataContainer()
                .get(barrelKey, PersistentDataType.STRING);
        // A barrel placed later at the same spot has no id (null) and fails here, as does a barrel
        // bound to a different totem.
        if (!bindId.equals(storedBindId)) {
            plugin.getLogger().info("Bind ID mismatch: totem=" + bindId + " barrel=" + storedBindId);
            return;
        }

        plugin.getLogger().info("Triggering redstone!");
        // The event is never cancelled, so the resurrection itself goes ahead whatever this
        // handler does.
        triggerRedstone(barrelLoc);

        // Unbind after pop
        tileState.getPersistentDataContainer().remove(barrelKey);
        tileState.update();
        plugin.getLogger().info("Barrel unbound after totem pop: " + bindId);
    }

    // ── Redstone ──────────────────────────────────────────────────────────────
private void triggerRedstone(Location center) {
    org.bukkit.World world = center.getWorld();
    int cx = center.getBlockX(), cy = center.getBlockY(), cz = center.getBlockZ();

    // Re-place any redstone blocks within 5 blocks so they send fresh updates
    for (int dx = -5; dx <= 5; dx++) {
        for (int dy = -5; dy <= 5; dy++) {
            for (int dz = -5; dz <= 5; dz++) {
                Block block = world.getBlockAt(cx + dx, cy + dy, cz + dz);
                if (block.getType() == Material.REDSTONE_BLOCK) {
                    // Going to air and back makes the world register a removal and then a
                    // placement, which sends neighbour updates to the circuits around each block.
                    block.setType(Material.AIR);
                    block.setType(Material.REDSTONE_BLOCK);
                }
            }
        }
    }

    Block barrelBlock = world.getBlockAt(cx, cy, cz);

    // Try redstone wire first
    var cardinals = new org.bukkit.block.BlockFace[]{
        org.bukkit.block.BlockFace.NORTH, org.bukkit.block.BlockFace.EAST,
        org.bukkit.block.BlockFace.SOUTH, org.bukkit.block.BlockFace.WEST,
        org.bukkit.block.BlockFace.UP,    org.bukkit.block.BlockFace.DOWN
    };

    boolean triggered = false;
    // Every adjacent wire is powered, not just the first, and triggered becomes true if at least
    // one is found.
    for (var face : cardinals) {
        Block neighbor = barrelBlock.getRelative(face);
        if (neighbor.getType() == Material.REDSTONE_WIRE) {
            triggered = true;
            plugin.getLogger().info("Powering redstone wire at " + neighbor.getX() + "," + neighbor.getY() + "," + neighbor.getZ());

            org.bukkit.block.data.type.RedstoneWire wire =
                    (org.bukkit.block.data.type.RedstoneWire) neighbor.getBlockData();
            wire.setPower(15);
            // The true flag applies physics, so connected wire and components react to the new
            // level of 15.
            neighbor.setBlockData(wire, true);

            // Two ticks later the block is read again and its power set to 0, which ends the
            // pulse.
            new org.bukkit.scheduler.BukkitRunnable() {
                @Override
                public void run() {
                    org.bukkit.block.data.type.RedstoneWire w =
                            (org.bukkit.block.data.type.RedstoneWire) neighbor.getBlockData();
                    w.setPower(0);
                    neighbor.setBlockData(w, true);
                }
            }.runTaskLater(plugin, 2L);
        }
    }

    // Fallback: place a redstone block in an open adjacent air block
    if (!triggered) {
        for (var face : cardinals) {
            Block neighbor = barrelBlock.getRelative(face);
            if (neighbor.getType().isAir()) {
                // The state is captured before placement so that the original air can be put back.
                org.bukkit.block.BlockState saved = neighbor.getState();
                neighbor.setType(Material.REDSTONE_BLOCK, true);
                new org.bukkit.scheduler.BukkitRunnable() {
                    @Override
                    public void run() {
                        // One tick later the saved air state is forced back with physics, which
                        // removes the redstone block and ends the pulse.
                        saved.update(true, true);
                    }
                }.runTaskLater(plugin, 1L);
                plugin.getLogger().info("Fallback: placed redstone block at " + neighbor.getX() + "," + neighbor.getY() + "," + neighbor.getZ());
                // Only the first free face in array order gets a block.
                break;
            }
        }
    }
}
}
