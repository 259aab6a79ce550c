package dratetro.isa.dev.unstableCore.arroworbital;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Toggles ArrowOrbital mode for the player who runs the command.
 */
public class ArrowOrbitalCommand implements CommandExecutor {

    private final UnstableCore plugin;

    public ArrowOrbitalCommand(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get no reply. Returning true means the usage message is never shown.
        if (sender instanceof Player player) {
            if (plugin.getArrowOrbitalManager().isActive(player.getUniqueId())) {
                plugin.getArrowOrbitalManager().disable(player.getUniqueId());
                player.sendMessage(plugin.getPrefix() + "§cArrowOrbital mode disabled.");
            } else {
                plugin.getArrowOrbitalManager().enable(player);
                player.sendMessage(plugin.getPrefix() + "§aArrowOrbital mode enabled! Do not move.");
            }
        }
        return true;
    }
}
