/*
 * Gives a player holding the unstable.admin permission a fishing rod tagged as an Arrow Orbital
 * Wand. onCommand logs each call and rejects non-player senders and players without the
 * permission. It then calls give, which builds the tagged item and adds it to the sender's
 * inventory.
 */
package dratetro.isa.dev.unstableCore.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ArrowOrbitalCommand implements CommandExecutor {
    private final UnstableCore plugin;

    public ArrowOrbitalCommand(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        plugin.getLogger().info("DEBUG: ArrowOrbitalCommand executed!");
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this.");
            return true;
        }

        if (!player.hasPermission("unstable.admin")) {
            player.sendMessage("No permission.");
            return true;
        }

        give(player);
        return true;
    }

    private void give(Player player) {
        ItemStack rod = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = rod.getItemMeta();
        meta.setDisplayName("§6§lArrow Orbital Wand");
        meta.setLore(Arrays.asList("§7Fire a 50-arrow barrage."));
        // The byte 1 under ARROW_ORBITAL_KEY is stored in the item's persistent data, so the
        // marker stays with the rod whatever its display name or lore say.
        meta.getPersistentDataContainer().set(UnstableCore.ARROW_ORBITAL_KEY, PersistentDataType.BYTE, (byte) 1);
        // getItemMeta hands back a copy, so the name, lore and key set above only reach the rod
        // once the meta is written back here.
        rod.setItemMeta(meta);
        player.getInventory().addItem(rod);
        player.sendMessage("§6Received Arrow Orbital Wand!");
    }
}
