/*
 * Handles /cannon, an admin command that stores named cannon locations in CannonManager, removes
 * them by id or lists them. The first argument picks the subcommand regardless of case; anything
 * else falls through to the usage line, and arguments after the id are ignored. Only add needs a
 * player sender, because it takes the sender's own location, so remove and list also work from the
 * console. Tab completion suggests the three subcommands and, after remove, the ids currently
 * stored.
 */
package dratetro.isa.dev.unstableCore.commands.cannon;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.cannon.CannonManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CannonCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;
    /**
     * Taken from the plugin once at construction; add, remove, list and tab completion all act on
     * this one manager.
     */
    private final CannonManager cannonManager;

    public CannonCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.cannonManager = plugin.getCannonManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("unstable.admin")) {
            sender.sendMessage(plugin.getPrefix() + "No permission.");
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(plugin.getPrefix() + "Usage: /cannon <add|remove|list> [id]");
            return true;
        }

        // Add cannon at the sender's location; an existing id is moved there
        if (args[0].equalsIgnoreCase("add")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(plugin.getPrefix() + "Only players can use this command.");
                return true;
            }
            if (args.length < 2) {
                player.sendMessage(plugin.getPrefix() + "Usage: /cannon add <id>");
                return true;
            }
            cannonManager.addCannon(args[1], player.getLocation());
            player.sendMessage(plugin.getPrefix() + "Cannon " + args[1] + " set at your location.");
            return true;
        }

        // Remove cannon
        if (args[0].equalsIgnoreCase("remove")) {
            if (args.length < 2) {
                sender.sendMessage(plugin.getPrefix() + "Usage: /cannon remove <id>");
                return true;
            }
            // The boolean from removeCannon decides the reply, so an unknown id is reported rather
            // than silently ignored.
            if (cannonManager.removeCannon(args[1])) {
                sender.sendMessage(plugin.getPrefix() + "Cannon " + args[1] + " removed.");
            } else {
                sender.sendMessage(plugin.getPrefix() + "No cannon found with ID: " + args[1]);
            }
            return true;
        }

        // List cannons
        if (args[0].equalsIgnoreCase("list")) {
            Map<String, Location> cannons = cannonManager.getCannons();
            if (cannons.isEmpty()) {
                sender.sendMessage(plugin.getPrefix() + "No cannons set.");
                return true;
            }
            // The count header comes first, then one line per entry in the map's own iteration
            // order.
            sender.sendMessage(plugin.getPrefix() + "Cannons (" + cannons.size() + "):");
            for (Map.Entry<String, Location> entry : cannons.entrySet()) {
                Location loc = entry.getValue();
                // Coordinates are shown as block positions, so a cannon at x 10.7 is listed as 10.
                sender.sendMessage(plugin.getPrefix() + "§7- §f" + entry.getKey() + " §8[" + loc.getWorld().getName()
                        + " @ " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + "]");
            }
            return true;
        }

        // Reached only when the first argument is none of add, remove or list.
        sender.sendMessage(plugin.getPrefix() + "Usage: /cannon <add|remove|list> [id]");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            completions.add("add");
            completions.add("remove");
            completions.add("list");
            return completions;
        }

        // Ids are offered only for remove; add takes a new id, so nothing is suggested there.
        if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
            completions.addAll(cannonManager.getCannons().keySet());
        }

        return completions;
    }
}
