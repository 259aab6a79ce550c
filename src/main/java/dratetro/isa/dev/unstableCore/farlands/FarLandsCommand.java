/*
 * Teleports the player who runs the command to a fixed point in the world held by the plugin's
 * FarLands manager and sends a prefixed message. Senders that are not players get no reply, and
 * the command returns true in every case.
 */
package dratetro.isa.dev.unstableCore.farlands;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FarLandsCommand implements CommandExecutor {

    private final UnstableCore plugin;

    public FarLandsCommand(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {

            World world = plugin.getFarLandsManager().getFarLands();
            if (world == null) {
                player.sendMessage(plugin.getPrefix() + "§cFar Lands dimension is not loaded!");
                return true;
            }

            // Teleport to a fixed spot in the Far Lands
            Location loc = new Location(world, 100, 255, 100);
            player.teleport(loc);
            player.sendMessage(plugin.getPrefix() + "§5Teleporting to the Far Lands...");
        }
        return true;
    }
}
