/*
 * Holds two per-player records keyed by UUID: who is immortal and any custom maximum health. Both
 * live only in memory. save copies them into a FileConfiguration and load replaces memory with
 * what one contains, and neither method writes a file itself. The Player and UUID overloads of
 * isImmortal and setImmortal share one set, so a player can be checked or toggled by UUID alone.
 */
package dratetro.isa.dev.unstableCore.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ImmortalityManager {
    private final Set<UUID> immortalPlayers = new HashSet<>();
    /**
     * Holds only positive values set through setMaxHealth, plus whatever load reads.
     */
    private final Map<UUID, Double> maxHealthOverrides = new HashMap<>();

    public boolean isImmortal(Player player) {
        return immortalPlayers.contains(player.getUniqueId());
    }

    public boolean isImmortal(UUID uuid) {
        return immortalPlayers.contains(uuid);
    }

    public void setImmortal(Player player, boolean value) {
        if (value) {
            immortalPlayers.add(player.getUniqueId());
        } else {
            immortalPlayers.remove(player.getUniqueId());
        }
    }

    public void setImmortal(UUID uuid, boolean value) {
        if (value) {
            immortalPlayers.add(uuid);
        } else {
            immortalPlayers.remove(uuid);
        }
    }

    /**
     * Only the two hands are checked; a totem elsewhere in the inventory doesn't count.
     */
    public boolean hasTotem(Player player) {
        PlayerInventory inv = player.getInventory();
        ItemStack mainHand = inv.getItemInMainHand();
        ItemStack offHand = inv.getItemInOffHand();
        if (mainHand != null && mainHand.getType() == Material.TOTEM_OF_UNDYING) {
            return true;
        }
        if (offHand != null && offHand.getType() == Material.TOTEM_OF_UNDYING) {
            return true;
        }
        return false;
    }

    /**
     * Immortal players count as not immortal while smartTotem is on and they hold a totem. An
     * immortal player with a totem in the off hand gets false when smartTotem is true and true
     * when it is false; a non-immortal player always gets false.
     */
    public boolean isImmortalWithTotemCheck(Player player, boolean smartTotem) {
        if (!isImmortal(player)) {
            return false;
        }
        if (smartTotem && hasTotem(player)) {
            return false;
        }
        return true;
    }

    public double getMaxHealth(Player player) {
        // Falls back to 20.0 when no override exists, whatever the player's actual maximum health
        // is.
        return maxHealthOverrides.getOrDefault(player.getUniqueId(), 20.0);
    }

    public void setMaxHealth(Player player, double health) {
        // Zero or a negative value clears the override and resets the player; e.g. setMaxHealth(p,
        // 0) removes the entry rather than storing 0.
        if (health <= 0) {
            maxHealthOverrides.remove(player.getUniqueId());
            player.resetMaxHealth();
        } else {
            maxHealthOverrides.put(player.getUniqueId(), health);
            player.setMaxHealth(health);
        }
    }

    public boolean hasMaxHealthOverride(UUID uuid) {
        return maxHealthOverrides.containsKey(uuid);
    }

    public Set<UUID> getImmortalPlayers() {
        // A read-only view of the live set, so later changes show through it.
        return Collections.unmodifiableSet(immortalPlayers);
    }

    public void save(FileConfiguration config) {
        config.set("immortal-players", null);
        List<String> list = new ArrayList<>();
        for (UUID uuid : immortalPlayers) {
            list.add(uuid.toString());
        }
        config.set("immortal-players", list);

        // Clearing the section first drops entries for UUIDs that no longer have an override,
        // because the loop below only writes current ones.
        config.set("max-health-overrides", null);
        for (Map.Entry<UUID, Double> entry : maxHealthOverrides.entrySet()) {
            config.set("max-health-overrides." + entry.getKey().toString(), entry.getValue());
        }
    }

    public void load(FileConfiguration config) {
        // Memory is cleared first, so missing sections in the config leave both records empty.
        immortalPlayers.clear();
        maxHealthOverrides.clear();
        List<String> list = config.getStringList("immortal-players");
        for (String s : list) {
            try {
                immortalPlayers.add(UUID.fromString(s));
            } catch (IllegalArgumentException ignored) {}
        }
        ConfigurationSection healthSection = config.getConfigurationSection("max-health-overrides");
        if (healthSection != null) {
            for (String key : healthSection.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    double health = config.getDouble("max-health-overrides." + key);
                    // Values go straight into the map without the positive check in setMaxHealth,
                    // and no player's health is changed here.
                    maxHealthOverrides.put(uuid, health);
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }
}
