/*
 * Places guard mobs next to chests in newly generated chunks of the UnderWorld. For each new chunk
 * it scans columns 0–15 by 0–15 at Y 60 to 99. Each chest found has a 10% chance of a wither
 * skeleton spawning in the block above it, with enchanted diamond gear and a visible name.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UnderWorldMobListener implements Listener {

    private final UnstableCore plugin;
    private final Random random = new Random();

    public UnderWorldMobListener(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        if (!event.getWorld().getName().equalsIgnoreCase("UnderWorld")) return;
        if (!event.isNewChunk()) return; // Only run logic on newly generated chunks

        // Iterate through blocks to find chests
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // 40 layers times 256 columns gives 10240 block reads per new chunk, and chests
                // outside Y 60–99 are never considered.
                for (int y = 60; y < 100; y++) {
                    Material type = event.getChunk().getBlock(x, y, z).getType();
                    
                    if (type == Material.CHEST) {
                        // 10% chance to spawn a guardian
                        if (random.nextInt(100) < 10) {
                            // The spawn point is the corner of the block above the chest, not its
                            // centre.
                            spawnGuardian(event.getChunk().getBlock(x, y + 1, z).getLocation());
                        }
                    }
                }
            }
        }
    }

    private void spawnGuardian(Location loc) {
        if (loc.getWorld() == null) return;
        
        // The cast holds because spawnEntity with WITHER_SKELETON returns an entity of that type.
        WitherSkeleton skeleton = (WitherSkeleton) loc.getWorld().spawnEntity(loc, EntityType.WITHER_SKELETON);
        
        skeleton.getEquipment().setHelmet(enchant(new ItemStack(Material.DIAMOND_HELMET), Enchantment.PROTECTION, 2));
        skeleton.getEquipment().setChestplate(enchant(new ItemStack(Material.DIAMOND_CHESTPLATE), Enchantment.PROTECTION, 2));
        skeleton.getEquipment().setLeggings(enchant(new ItemStack(Material.DIAMOND_LEGGINGS), Enchantment.PROTECTION, 2));
        skeleton.getEquipment().setBoots(enchant(new ItemStack(Material.DIAMOND_BOOTS), Enchantment.PROTECTION, 2));
        skeleton.getEquipment().setItemInMainHand(enchant(new ItemStack(Material.DIAMOND_SWORD), Enchantment.SHARPNESS, 1));

        // Drop chances are fractions from 0 to 1: 5% for each armour piece and 10% for the sword.
        skeleton.getEquipment().setHelmetDropChance(0.05f);
        skeleton.getEquipment().setChestplateDropChance(0.05f);
        skeleton.getEquipment().setLeggingsDropChance(0.05f);
        skeleton.getEquipment().setBootsDropChance(0.05f);
        skeleton.getEquipment().setItemInMainHandDropChance(0.10f);

        skeleton.setCustomName("§cUnderWorld Guardian");
        skeleton.setCustomNameVisible(true);
    }

    /**
     * Adds ench at the given level with ignoreLevelRestriction true, writes the meta back and
     * returns the same stack so it can be passed inline.
     */
    private ItemStack enchant(ItemStack item, Enchantment ench, int level) {
        ItemMeta meta = item.getItemMeta();
        meta.addEnchant(ench, level, true);
        item.setItemMeta(meta);
        return item;
    }
}
