/*
 * Gives the sender a fishing-rod wand for one of three orbital strikes, chosen by the first
 * argument. The argument is lowercased, checked against nuke, wither and stab, and stored as a
 * string in the rod's persistent data, so the item carries its strike type; the display name and
 * lore are only for show. Console senders and players without unstable.admin are turned away
 * before the argument is read.
 */
package dratetro.isa.dev.unstableCore.commands.orbital;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Gives a fishing rod tagged with ORBITAL_KEY. OrbitalListener reads the tag on right-click and
 * launches that strike.
 */
public class OrbitalCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;

    public OrbitalCommand(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getPrefix() + "Only players can use this command.");
            return true;
        }

        if (!player.hasPermission("unstable.admin")) {
            player.sendMessage(plugin.getPrefix() + "No permission.");
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(plugin.getPrefix() + "Usage: /orbital <nuke|wither|stab>");
            return true;
        }

        // The tag value must be exactly one of the words OrbitalListener compares against.
        String type = args[0].toLowerCase();
        String wand;
        String lore;
        switch (type) {
            case "nuke":
                wand = "Orbital Nuke Wand";
                lore = "§7Drop rings of TNT from orbit.";
                break;
            case "wither":
                wand = "Orbital Wither Wand";
                lore = "§7Rain a storm of wither skulls.";
                break;
            case "stab":
                wand = "Orbital Stab Wand";
                lore = "§7Drive a column of TNT through the world.";
                break;
            // An unknown word stops here, before any item is built, so no untagged rod is handed
            // out.
            default:
                player.sendMessage(plugin.getPrefix() + "Usage: /orbital <nuke|wither|stab>");
                return true;
        }

        ItemStack rod = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = rod.getItemMeta();
        // §c§l renders the name red and bold, for example §c§lOrbital Nuke Wand.
        meta.setDisplayName("§c§l" + wand);
        meta.setLore(Arrays.asList(lore));
        // The stored value is the lowercased argument, not the display name.
        meta.getPersistentDataContainer().set(UnstableCore.ORBITAL_KEY, PersistentDataType.STRING, type);
        rod.setItemMeta(meta);
        player.getInventory().addItem(rod);
        player.sendMessage(plugin.getPrefix() + "§cReceived " + wand + "!");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // The first argument always gets all three words, unfiltered by what has been typed;
            // later arguments get an empty list.
            return Arrays.asList("nuke", "wither", "stab");
        }
        return new ArrayList<>();
    }
}
