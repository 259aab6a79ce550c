// Stand-in for Paper's PluginCommand: a plugin.yml command run through its executor.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return completer; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** A false result shows the usage line, and a thrown error an internal-error line. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Paper defaults the executor to the owning plugin; here a missing one returns false and
        // shows no usage line.
        if (executor == null) return false;
        boolean ok;
        // No permission or plugin-enabled check runs first, unlike Paper's PluginCommand.
        try {
            ok = executor.onCommand(sender, this, label, args);
        } catch (RuntimeException e) {
            owner.getLogger().severe("Unhandled exception executing command '" + label + "': " + e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!ok && getUsage() != null && !getUsage().isEmpty()) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
        return ok;
    }

    /** The completer, else an executor that completes, else online player names. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter tab = completer != null ? completer : executor instanceof TabCompleter t ? t : null;
        List<String> result = tab == null ? null : tab.onTabComplete(sender, this, alias, args);
        if (result != null) return result;
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
        return names;
    }
}
