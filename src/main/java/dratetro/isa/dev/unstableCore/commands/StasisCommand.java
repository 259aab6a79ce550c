/*
 * Lets a player list, remove, teleport to and rename their own stasis chambers, each looked up in
 * the plugin's StasisManager by the player's UUID and a chamber ID. onCommand picks a branch from
 * the first argument. The list branch also runs when no argument is given, and anything
 * unrecognized falls through to a usage line. Chamber IDs are passed on as typed, and the manager
 * decides whether one matches. Tab completion offers the subcommands first, then the player's own
 * chamber IDs for remove, tp and rename.
 */
package dratetro.isa.dev.unstableCore.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.StasisManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class StasisCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;
    private final StasisManager stasisManager;

    public StasisCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.stasisManager = plugin.getStasisManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getPrefix() + "Only players can use this command.");
            return true;
        }

        // List chambers
        if (args.length == 0 || args[0].equalsIgnoreCase("list")) {
            List<StasisManager.StasisChamber> chambers = stasisManager.getChambers(player.getUniqueId());
            
            if (chambers.isEmpty()) {
                player.sendMessage(plugin.getPrefix() + "You have no stasis chambers.");
                return true;
            }
            
            // The count is shown against the configured per-player maximum, for example 2/5 for
            // two chambers when the limit is 5.
            player.sendMessage(plugin.getPrefix() + "Your stasis chambers (" + chambers.size() + "/" + 
                plugin.getConfigManager().getStasisMaxPerPlayer() + "):");
            for (StasisManager.StasisChamber c : chambers) {
                Location loc = c.getLocation();
                // When getLocation returns null, the stored world name is shown instead, so the
                // chamber still lists with its world.
                String world = loc != null ? loc.getWorld().getName() : c.getWorldName();
                // Coordinates are cast to int, which truncates toward zero, so an x of -3.7 shows
                // as -3.
                player.sendMessage("  §7- §f" + c.getName() + " §7(ID: " + c.getId() + ") §8[" + 
                    world + " @ " + (int)c.getX() + ", " + (int)c.getY() + ", " + (int)c.getZ() + "]");
            }
            return true;
        }

        // Remove chamber
        if (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("delete")) {
            if (args.length < 2) {
                player.sendMessage(plugin.getPrefix() + "Usage: /stasis remove <id>");
                return true;
            }
            
            // The boolean from removeChamber tells whether this player had a chamber with that ID,
            // and it picks the reply.
            if (stasisManager.removeChamber(player.getUniqueId(), args[1])) {
                player.sendMessage(plugin.getPrefix() + "Stasis chamber removed.");
            } else {
                player.sendMessage(plugin.getPrefix() + "No stasis chamber found with ID: " + args[1]);
            }
            return true;
        }

        // Teleport to chamber
        if (args[0].equalsIgnoreCase("tp") || args[0].equalsIgnoreCase("teleport")) {
            if (args.length < 2) {
                player.sendMessage(plugin.getPrefix() + "Usage: /stasis tp <id>");
                return true;
            }
            
            StasisManager.StasisChamber chamber = stasisManager.getChamber(player.getUniqueId(), args[1]);
            if (chamber == null) {
                player.sendMessage(plugin.getPrefix() + "No stasis chamber found with ID: " + args[1]);
                return true;
            }
            
            // The sound is played at the location read after teleportToChamber returns.
            stasisManager.teleportToChamber(player, chamber);
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            player.sendMessage(plugin.getPrefix() + "Teleported to stasis chamber.");
            return true;
        }

        // Rename chamber
        if (args[0].equalsIgnoreCase("rename")) {
            if (args.length < 3) {
                player.sendMessage(plugin.getPrefix() + "Usage: /stasis rename <id> <new name>");
                return true;
            }
            
            StasisManager.StasisChamber chamber = stasisManager.getChamber(player.getUniqueId(), args[1]);
            if (chamber == null) {
                player.sendMessage(plugin.getPrefix() + "No stasis chamber found with ID: " + args[1]);
                return true;
            }
            
            // Join remaining args as new name
            StringBuilder name = new StringBuilder();
            // Words from the third argument on form the new name with single spaces, so rename abc
            // Old Base gives "Old Base".
            for (int i = 2; i < args.length; i++) {
                if (name.length() > 0) name.append(" ");
                name.append(args[i]);
            }
            
            chamber.setName(name.toString());
            player.sendMessage(plugin.getPrefix() + "Stasis chamber renamed to: " + name);
            return true;
        }

        player.sendMessage(plugin.getPrefix() + "Usage: /stasis [list|remove <id>|tp <id>|rename <id> <name>]");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Non-players get no suggestions, because chamber IDs are looked up by a player's UUID.
        if (!(sender instanceof Player player)) return completions;

        if (args.length == 1) {
            completions.add("list");
            completions.add("remove");
            completions.add("tp");
            completions.add("rename");
            return completions;
        }

        // IDs are suggested only after remove, tp or rename; the delete and teleport aliases get
        // no ID suggestions.
        if (args.length == 2 && (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("tp") || args[0].equalsIgnoreCase("rename"))) {
            for (StasisManager.StasisChamber c : stasisManager.getChambers(player.getUniqueId())) {
                completions.add(c.getId());
            }
        }

        return completions;
    }
}
