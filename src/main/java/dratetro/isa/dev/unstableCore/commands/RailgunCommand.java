/*
 * Toggles a player's railgun mode by flipping their state in the plugin's ArrowOrbitalManager. An
 * active player is disabled by UUID, and an inactive one is enabled with the Player object itself.
 */
package dratetro.isa.dev.unstableCore.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RailgunCommand implements CommandExecutor {
    private final UnstableCore plugin;

    public RailgunCommand(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this.");
            return true;
        }

        // Each run reads the current state first, so repeated runs alternate between enable and
        // disable.
        if (plugin.getArrowOrbitalManager().isActive(player.getUniqueId())) {
            plugin.getArrowOrbitalManager().disable(player.getUniqueId());
            player.sendMessage(plugin.getPrefix() + "§cRailgun mode disabled.");
        } else {
            plugin.getArrowOrbitalManager().enable(player);
            player.sendMessage(plugin.getPrefix() + "§aRailgun mode enabled! Do not move.");
        }

        return true;
    }
}
