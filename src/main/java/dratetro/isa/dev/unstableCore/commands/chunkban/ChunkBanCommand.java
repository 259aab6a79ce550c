/*
 * Handles the chunk-ban command for players. The give subcommand hands the sender a black shulker
 * box that is named and described as a chunk ban and tagged in its persistent data. The clear
 * subcommand, or its alias removeall, empties the plugin's collection of active chunk bans through
 * the chunk ban manager. Non-player senders are ignored, and every path returns true, so Bukkit
 * never prints a usage message of its own.
 */
package dratetro.isa.dev.unstableCore.commands.chunkban;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ChunkBanCommand implements CommandExecutor {

    private final UnstableCore plugin;
    /**
     * Key in the plugin's namespace named chunk_ban. The give subcommand stores a byte of 1 under
     * it in the item's persistent data, which sets the shulker apart from an ordinary black
     * shulker box that carries the same name.
     */
    private final NamespacedKey banKey;

    public ChunkBanCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.banKey = new NamespacedKey(plugin, "chunk_ban");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,
            String label, String[] args) {
        if (!(sender instanceof Player player))
            return true;

        if (args.length < 1) {
            player.sendMessage(plugin.getPrefix() + "Usage: /chunkban <give|clear>");
            return true;
        }

        if (args[0].equalsIgnoreCase("give")) {
            ItemStack shulker = new ItemStack(Material.BLACK_SHULKER_BOX);
            ItemMeta meta = shulker.getItemMeta();
            meta.setDisplayName("§c§lCHUNK BAN");

            List<String> lore = new ArrayList<>();
            lore.add("§7Drop this on the ground to");
            lore.add("§7ban everyone in the chunk.");
            lore.add("");
            lore.add("§8Lasts until item despawns or is killed.");
            meta.setLore(lore);

            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            pdc.set(banKey, PersistentDataType.BYTE, (byte) 1);

            shulker.setItemMeta(meta);
            player.getInventory().addItem(shulker);
            player.sendMessage(plugin.getPrefix() + "You received a Chunk Ban shulker.");
            return true;
        }

        if (args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("removeall")) {
            // The size is read before the clear, so the message reports how many bans were
            // removed; read afterwards it would always be 0.
            int count = plugin.getChunkBanManager().getActiveBans().size();
            plugin.getChunkBanManager().getActiveBans().clear();
            player.sendMessage(plugin.getPrefix() + "Cleared " + count + " active chunk bans.");
            return true;
        }

        player.sendMessage(plugin.getPrefix() + "Usage: /chunkban <give|clear>");
        return true;
    }
}
