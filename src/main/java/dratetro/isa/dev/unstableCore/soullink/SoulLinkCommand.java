/*
 * Handles the soul link command for players only. The argument "remove", in any letter case,
 * clears the sender's link; anything else, including no argument, sets the link to the sender's
 * current location and overwrites any earlier one. Non-player senders get no reply, and returning
 * true keeps Bukkit from printing the usage message.
 */
package dratetro.isa.dev.unstableCore.soullink;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SoulLinkCommand implements CommandExecutor {
    private final UnstableCore plugin;

    public SoulLinkCommand(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (args.length > 0 && args[0].equalsIgnoreCase("remove")) {
                plugin.getSoulLinkManager().removeLink(player.getUniqueId());
                player.sendMessage(plugin.getPrefix() + "§7Soul link §cremoved§7.");
            } else {
                Location loc = player.getLocation();
                plugin.getSoulLinkManager().setLink(player.getUniqueId(), loc);
                player.sendMessage(plugin.getPrefix() + "§7Soul link §aset §7at your current location.");
            }
        }
        return true;
    }
}
