/*
 * Turns a marked fishing rod into a one-shot summon of 25 tamed, buffed and armoured wolves owned
 * by the user. onInteract accepts a main-hand right-click with a rod carrying the wolf_pack_rod
 * byte. It aims at the block the player looks at within 100 blocks, removes the rod and calls
 * spawnPackWolf for each wolf. spawnPackWolf tames and buffs the wolf at once and adds wolf armour
 * one tick later through the scheduler.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;

public class WolfListener implements Listener {

    private final UnstableCore plugin;
    /**
     * Marker key: only its presence with type BYTE is checked, and the stored value is never read.
     */
    private final NamespacedKey wolfKey;

    public WolfListener(UnstableCore plugin) {
        this.plugin = plugin;
        this.wolfKey = new NamespacedKey(plugin, "wolf_pack_rod");
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return; // Prevent double firing
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack rod = player.getInventory().getItemInMainHand();

        // hasItemMeta turns away plain rods before their meta is read.
        if (rod == null || rod.getType() != Material.FISHING_ROD || !rod.hasItemMeta()) return;

        ItemMeta meta = rod.getItemMeta();
        if (!meta.getPersistentDataContainer().has(wolfKey, PersistentDataType.BYTE)) return;

        event.setCancelled(true); // Stop the rod from being used as a normal rod (casting line)
        
        // Find location to spawn
        Location target = null;
        // rayTraceBlocks returns null when no block is hit within 100 blocks; getTargetBlock with
        // a null set then treats only air as see-through and returns the block at the end of the
        // line of sight, which may be air.
        RayTraceResult ray = player.rayTraceBlocks(100);
        if (ray != null) {
            target = ray.getHitPosition().toLocation(player.getWorld());
        } else {
            target = player.getTargetBlock(null, 100).getLocation();
        }

        // The rod is removed only after a target is found and before any wolf spawns.
        player.getInventory().setItemInMainHand(null); // Consume rod
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1f, 1f);
        player.getWorld().spawnParticle(Particle.ITEM, player.getLocation().add(0, 1, 0), 20, 0.2, 0.2, 0.2, 0.1, new ItemStack(Material.FISHING_ROD));

        // Spawn 25 wolves
        for (int i = 0; i < 25; i++) {
            // Each wolf gets a random X and Z offset in [-1, 1) around the target and is raised
            // 0.5; clone leaves target itself unchanged for the sound below.
            Location spawnLoc = target.clone().add(Math.random() * 2 - 1, 0.5, Math.random() * 2 - 1);
            spawnPackWolf(spawnLoc, player);
        }

        // Try playing angry growl (compat check)
        try {
            player.getWorld().playSound(target, Sound.ENTITY_WOLF_ANGRY_GROWL, 1.5f, 1.0f);
        } catch (Exception | NoSuchFieldError ignored) {
            player.getWorld().playSound(target, Sound.ENTITY_WOLF_AMBIENT, 1.5f, 1.0f);
        }
        
        player.sendMessage(plugin.getPrefix() + "§6The armored pack has arrived!");
    }

    private void spawnPackWolf(Location loc, Player owner) {
        Wolf wolf = (Wolf) loc.getWorld().spawnEntity(loc, EntityType.WOLF);
        wolf.setTamed(true);
        wolf.setOwner(owner);
        
        // Buffs: Strength 2 (level 1), Speed 2 (level 1)
        wolf.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 12000, 1));
        wolf.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 12000, 1));

        // Equip wolf armor one tick after spawning
        org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The task keeps the wolf reference, so a wolf that died or was removed during that
            // tick fails isValid and gets nothing.
            if (wolf.isValid()) {
                try {
                    // Body slot where the server provides it
                    wolf.getEquipment().setItem(EquipmentSlot.valueOf("BODY"), new ItemStack(Material.WOLF_ARMOR));
                } catch (Exception e) {
                    // Fallback if "BODY" is not recognized
                    try {
                        wolf.getEquipment().setChestplate(new ItemStack(Material.WOLF_ARMOR));
                    } catch (Exception ignored) {}
                }
            }
        }, 1L);

        // Spawn particle
        loc.getWorld().spawnParticle(Particle.HEART, loc.add(0, 0.5, 0), 1);
    }
}
