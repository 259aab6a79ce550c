/*
 * Lets a player view, clear or set their nickname through the NickManager that is taken from the
 * plugin when the command is built. With no arguments it reports the current nick, and reset or
 * off clears it. Anything else is joined into one name, length-checked, passed through
 * translateColorCodes and stored. Tab completion offers only the two reset words, and only for the
 * first argument.
 */
package dratetro.isa.dev.unstableCore.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.NickManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class NickCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;
    private final NickManager nickManager;

    public NickCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.nickManager = plugin.getNickManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getPrefix() + "Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            // Show current nick
            if (nickManager.hasNick(player.getUniqueId())) {
                player.sendMessage(plugin.getPrefix() + "Your current nick: " + nickManager.getNick(player.getUniqueId()));
            } else {
                player.sendMessage(plugin.getPrefix() + "You don't have a nick set. Usage: /nick <name>");
            }
            return true;
        }

        // Check for reset
        if (args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("off")) {
            nickManager.removeNick(player);
            player.sendMessage(plugin.getPrefix() + "Nickname reset.");
            return true;
        }

        // Join all args as nick
        String nick = args[0];
        // Multi-word names are rebuilt with single spaces, so /nick Big Red stores "Big Red".
        for (int i = 1; i < args.length; i++) {
            nick += " " + args[i];
        }

        // The 32-character limit is checked on the text as typed, before color codes are
        // translated, so the code characters count toward it.
        if (nick.length() > 32) {
            player.sendMessage(plugin.getPrefix() + "Nickname too long (max 32 characters).");
            return true;
        }

        nickManager.setNick(player, nickManager.translateColorCodes(nick));
        player.sendMessage(plugin.getPrefix() + "Nickname set to " + nickManager.translateColorCodes(nick));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            completions.add("reset");
            completions.add("off");
        }

        return completions;
    }
}
