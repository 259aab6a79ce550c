/*
 * Toggles one player's immortality flag through the plugin's ImmortalityManager and reports the
 * new state. With no argument the sender is the target; with one argument it is the named online
 * player. Every path returns true, so Bukkit never prints the command's own usage text, and all
 * feedback is sent here with the plugin prefix. Tab completion offers online player names for the
 * single argument.
 */
package dratetro.isa.dev.unstableCore.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.ImmortalityManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ImmortalCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;
    /**
     * Read once in the constructor, so the plugin must have created its manager before this
     * executor is built.
     */
    private final ImmortalityManager immortalityManager;

    public ImmortalCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.immortalityManager = plugin.getImmortalityManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The same permission as /unstable immortal, since both toggle the same flag.
        if (!sender.hasPermission("unstable.admin.immortal")) {
            sender.sendMessage(plugin.getPrefix() + "No permission.");
            return true;
        }

        if (args.length > 1) {
            sender.sendMessage(plugin.getPrefix() + "Usage: /immortal [player]");
            return true;
        }

        Player target;
        if (args.length == 0) {
            // Without a name the sender is the target, so it must be a player.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(plugin.getPrefix() + "Only players can use this command.");
                return true;
            }
            target = player;
        } else {
            // Only online players are found; any other name gives null.
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(plugin.getPrefix() + "Player not found: " + args[0]);
                return true;
            }
        }

        // The new state is the negation of the current one, so running the command twice restores
        // it: a mortal Alice becomes true, then false.
        boolean immortal = !immortalityManager.isImmortal(target);
        immortalityManager.setImmortal(target, immortal);
        sender.sendMessage(plugin.getPrefix() + target.getName() + " immortal: " + immortal);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                completions.add(p.getName());
            }
        }

        return completions;
    }
}
