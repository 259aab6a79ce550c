/*
 * Binds fishing rods to stasis chambers at tripwire hooks and uses them to teleport.
 * Right-clicking a hook with an unbound rod while carrying an ender pearl asks the StasisManager
 * to register a chamber there, then writes the chamber id and owner UUID into the rod's persistent
 * data and renames it. Fishing with a bound rod looks up the chamber by those two values and
 * teleports the player or a hooked living entity there, then deletes the rod and the chamber.
 * Binding and teleporting share one per-player cooldown map.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.StasisManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.TripwireHook;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class StasisListener implements Listener {

    private final UnstableCore plugin;
    private final StasisManager stasisManager;
    private final NamespacedKey chamberKey;
    private final NamespacedKey ownerKey;
    /**
     * Holds the millisecond time of each player's last accepted bind or teleport attempt; both
     * actions share one 1000 ms window, so a bind also blocks a teleport for a second, and entries
     * are only overwritten.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public StasisListener(UnstableCore plugin) {
        this.plugin = plugin;
        this.stasisManager = plugin.getStasisManager();
        this.chamberKey = new NamespacedKey(plugin, "stasis-chamber-id");
        this.ownerKey = new NamespacedKey(plugin, "stasis-owner");
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onBindStasis(PlayerInteractEvent event) {
        if (!plugin.getConfigManager().isStasisEnabled()) return;

        // Only the main-hand event passes, so the off-hand event for the same click cannot bind a
        // second time.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item.getType() != Material.FISHING_ROD) return;

        Block block = event.getClickedBlock();
        if (block == null) return;

        if (!(block.getBlockData() instanceof TripwireHook)) return;

        Location hookLoc = block.getLocation();

        // A rod that is already bound is left alone, so each rod points to one chamber.
        if (hasStasisBinding(item)) return;

        boolean hasPearl = false;
        for (ItemStack invItem : player.getInventory().getContents()) {
            if (invItem != null && invItem.getType() == Material.ENDER_PEARL) {
                hasPearl = true;
                break;
            }
        }

        if (!hasPearl) return;

        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        // Example: an attempt accepted at 10,000 ms blocks this player until 11,000; the time is
        // stored before the chamber limit check, so a refused bind still starts the window.
        if (cooldowns.containsKey(uuid) && now - cooldowns.get(uuid) < 1000) return;
        cooldowns.put(uuid, now);

        int count = stasisManager.getChamberCount(uuid);
        // With a maximum of 3, a player who already has 3 chambers is refused a fourth.
        if (count >= plugin.getConfigManager().getStasisMaxPerPlayer()) {
            return;
        }

        StasisManager.StasisChamber chamber = stasisManager.addChamber(uuid, hookLoc);
        // When addChamber returns null, the rod stays unbound, no pearl is taken and the click is
        // not cancelled.
        if (chamber != null) {
            bindRodToChamber(item, chamber);
            if (plugin.getConfigManager().isStasisConsumePearl()) {
                removeOnePearl(player);
            }
            // The event is cancelled only after a successful bind, so the click does not also cast
            // the rod.
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerFish(PlayerFishEvent event) {
        if (!plugin.getConfigManager().isStasisEnabled()) return;

        Player player = event.getPlayer();
        ItemStack rod = player.getInventory().getItemInMainHand();

        if (rod.getType() != Material.FISHING_ROD) return;

        String chamberId = getStasisChamberId(rod);
        if (chamberId == null) return;

        // The owner is the player who created the chamber, read from the rod, so a rod used by
        // someone else still finds the creator's chamber.
        String ownerStr = getStasisOwner(rod);
        if (ownerStr == null) return;

        UUID ownerUuid;
        try {
            ownerUuid = UUID.fromString(ownerStr);
        } catch (IllegalArgumentException e) {
            return;
        }

        // A cast only throws the hook; every other state, such as reeling in or hooking an entity,
        // goes on to teleport.
        if (event.getState() == PlayerFishEvent.State.FISHING) return;

        StasisManager.StasisChamber chamber = stasisManager.getChamber(ownerUuid, chamberId);
        // If the chamber has already been removed, nothing happens and the rod is kept.
        if (chamber == null) return;

        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        if (cooldowns.containsKey(uuid) && now - cooldowns.get(uuid) < 1000) return;
        cooldowns.put(uuid, now);

        Location chamberLoc = chamber.getLocation();
        if (chamberLoc == null) return;

        // A hooked living entity is sent to the chamber instead of the player
        Entity caught = event.getCaught();
        // The rod holder is excluded, and a hooked item or other non-living entity falls back to
        // teleporting the player.
        if (caught instanceof LivingEntity && !caught.equals(player)) {
            caught.teleport(chamberLoc);
            if (caught instanceof Player) {
                ((Player) caught).playSound(caught.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            }
        } else {
            player.teleport(chamberLoc);
        }

        // The rod is consumed and the chamber removed, so each binding gives exactly one teleport.
        player.getInventory().setItemInMainHand(null);
        stasisManager.removeChamber(ownerUuid, chamberId);
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
    }

    private boolean hasStasisBinding(ItemStack rod) {
        if (!rod.hasItemMeta()) return false;
        return rod.getItemMeta().getPersistentDataContainer().has(chamberKey, PersistentDataType.STRING);
    }

    private String getStasisChamberId(ItemStack rod) {
        if (!rod.hasItemMeta()) return null;
        return rod.getItemMeta().getPersistentDataContainer().get(chamberKey, PersistentDataType.STRING);
    }

    private String getStasisOwner(ItemStack rod) {
        if (!rod.hasItemMeta()) return null;
        return rod.getItemMeta().getPersistentDataContainer().get(ownerKey, PersistentDataType.STRING);
    }

    private void bindRodToChamber(ItemStack rod, StasisManager.StasisChamber chamber) {
        ItemMeta meta = rod.getItemMeta();
        meta.getPersistentDataContainer().set(chamberKey, PersistentDataType.STRING, chamber.getId());
        // The owner is stored as a UUID string, which the fishing handler parses back with
        // UUID.fromString.
        meta.getPersistentDataContainer().set(ownerKey, PersistentDataType.STRING, chamber.getOwner().toString());

        meta.displayName(Component.text()
                .color(NamedTextColor.LIGHT_PURPLE)
                .append(Component.text("⚡ Stasis: "))
                .append(Component.text(chamber.getName(), NamedTextColor.WHITE))
                .build());

        rod.setItemMeta(meta);
    }

    private void removeOnePearl(Player player) {
        // Takes one pearl from the first pearl stack in inventory order, then stops.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.ENDER_PEARL) {
                item.setAmount(item.getAmount() - 1);
                return;
            }
        }
    }
}
