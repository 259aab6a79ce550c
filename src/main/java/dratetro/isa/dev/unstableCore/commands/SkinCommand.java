/*
 * Changes or resets player skins through the SkinManager taken from the plugin. Resets run at once
 * on the calling thread. Any other first argument is treated as a skin name, which is fetched on
 * an asynchronous task and then applied on the main server thread to the sender or to a named
 * target. Applying or resetting another player's skin requires unstable.skin.others. Tab
 * completion offers reset plus online player names for the first two arguments.
 */
package dratetro.isa.dev.unstableCore.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SkinCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;
    private final SkinManager skinManager;

    public SkinCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.skinManager = plugin.getSkinManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(plugin.getPrefix() + "Usage: /skin <player> [target] or /skin reset");
            return true;
        }

        // Handle /skin reset (reset own skin)
        if (args[0].equalsIgnoreCase("reset")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(plugin.getPrefix() + "Only players can reset their own skin.");
                return true;
            }
            skinManager.resetSkin(player);
            player.sendMessage(plugin.getPrefix() + "Skin reset.");
            return true;
        }

        // Handle /skin <player> reset (reset another player's skin)
        if (args.length >= 2 && args[1].equalsIgnoreCase("reset")) {
            if (!sender.hasPermission("unstable.skin.others")) {
                sender.sendMessage(plugin.getPrefix() + "No permission.");
                return true;
            }

            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(plugin.getPrefix() + "Player not found: " + args[0]);
                return true;
            }

            skinManager.resetSkin(target);
            sender.sendMessage(plugin.getPrefix() + "Reset " + target.getName() + "'s skin.");
            return true;
        }

        // Get the skin
        String skinName = args[0];
        sender.sendMessage(plugin.getPrefix() + "Fetching skin for: " + skinName);

        // Async fetch
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            SkinManager.SkinData skin = skinManager.fetchSkin(skinName);

            // The result is applied back on the main thread with runTask, since players are
            // changed and messaged there; a null result means the fetch failed.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (skin == null) {
                    sender.sendMessage(plugin.getPrefix() + "Could not fetch skin for: " + skinName);
                    return;
                }

                // Determine target
                if (args.length >= 2) {
                    // Applying to another player
                    if (!sender.hasPermission("unstable.skin.others")) {
                        sender.sendMessage(plugin.getPrefix() + "No permission.");
                        return;
                    }

                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        sender.sendMessage(plugin.getPrefix() + "Target player not found: " + args[1]);
                        return;
                    }

                    skinManager.setSkin(target, skin);
                    sender.sendMessage(plugin.getPrefix() + "Set " + target.getName() + "'s skin to " + skinName);
                    target.sendMessage(plugin.getPrefix() + "Your skin was changed to " + skinName + "'s skin");

                } else {
                    // Applying to self
                    if (!(sender instanceof Player player)) {
                        sender.sendMessage(plugin.getPrefix() + "Only players can set their own skin.");
                        return;
                    }

                    skinManager.setSkin(player, skin);
                    player.sendMessage(plugin.getPrefix() + "Skin changed to " + skinName + "'s skin");
                }
            });
        });

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // Add online player names and "reset"
            completions.add("reset");
            for (Player p : Bukkit.getOnlinePlayers()) {
                completions.add(p.getName());
            }
        }

        // The second argument gets the same list, since it can be either reset or a target player
        // name.
        if (args.length == 2) {
            completions.add("reset");
            for (Player p : Bukkit.getOnlinePlayers()) {
                completions.add(p.getName());
            }
        }

        return completions;
    }
}
