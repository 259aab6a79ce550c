/*
 * Handles /fakeplayers for admins. The spawn subcommand passes the sending player and an optional
 * integer level to FakePlayerManager. The clear subcommand calls clearBots on the same manager.
 * Permission is checked before anything else, and only spawn requires a player sender, since that
 * player is handed to the manager. Every path returns true, with errors reported as usage
 * messages.
 */
package dratetro.isa.dev.unstableCore.fakeplayer.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.fakeplayer.managers.FakePlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class FakePlayerCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;
    private final FakePlayerManager fakePlayerManager;

    public FakePlayerCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.fakePlayerManager = plugin.getFakePlayerManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("unstable.admin")) {
            sender.sendMessage(plugin.getPrefix() + "No permission.");
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(plugin.getPrefix() + "Usage: /fakeplayers <spawn [level]|clear>");
            return true;
        }

        // Spawn a bot at the sender, owned by the sender
        if (args[0].equalsIgnoreCase("spawn")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(plugin.getPrefix() + "Only players can use this command.");
                return true;
            }
            // FighterTrait's own default level
            int level = 3;
            if (args.length > 1) {
                try {
                    // Any int is accepted, zero and negatives included; only text that does not
                    // parse as an int, such as high or 99999999999, is refused.
                    level = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    player.sendMessage(plugin.getPrefix() + "Usage: /fakeplayers spawn [level]");
                    return true;
                }
            }
            // The reply echoes the parsed level, so spawn 07 reports level 7.
            fakePlayerManager.spawnFakePlayer(player, level);
            player.sendMessage(plugin.getPrefix() + "Spawned a level " + level + " fake player.");
            return true;
        }

        if (args[0].equalsIgnoreCase("clear")) {
            // Needs no player, so the console can clear bots too.
            fakePlayerManager.clearBots();
            sender.sendMessage(plugin.getPrefix() + "Cleared all fake players.");
            return true;
        }

        sender.sendMessage(plugin.getPrefix() + "Usage: /fakeplayers <spawn [level]|clear>");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Only the subcommand is completed; no level suggestions follow spawn.
        if (args.length == 1) {
            completions.add("spawn");
            completions.add("clear");
        }

        return completions;
    }
}
