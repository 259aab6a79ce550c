/*
 * Gives the sending player a fishing rod named Wolf Pack Summoner, tagged in its persistent data
 * with a key built from this plugin and wolf_pack_rod. Non-player senders are ignored without a
 * reply. Each run by a player builds one rod and adds it to their inventory.
 */
package dratetro.isa.dev.unstableCore.commands;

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
import org.bukkit.persistence.PersistentDataType;

public class WolfCommand implements CommandExecutor {

    private final UnstableCore plugin;
    private final NamespacedKey wolfKey;

    public WolfCommand(UnstableCore plugin) {
        this.plugin = plugin;
        // The key is created once per command instance, and its namespace comes from the plugin,
        // so it equals any other key built from this plugin with wolf_pack_rod.
        this.wolfKey = new NamespacedKey(plugin, "wolf_pack_rod");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player))
            return true;

        ItemStack rod = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = rod.getItemMeta();

        meta.setDisplayName("§6§lWOLF PACK SUMMONER");
        List<String> lore = new ArrayList<>();
        lore.add("§7Right-click to summon a");
        lore.add("§7pack of 25 armored wolves.");
        // The empty lore entry shows as a blank line between the description and the consumption
        // note.
        lore.add("");
        lore.add("§8Consumes item on use.");
        meta.setLore(lore);

        meta.getPersistentDataContainer().set(wolfKey, PersistentDataType.BYTE, (byte) 1);
        rod.setItemMeta(meta);

        player.getInventory().addItem(rod);
        player.sendMessage(plugin.getPrefix() + "You received a Wolf Pack Summoner.");
        return true;
    }
}
