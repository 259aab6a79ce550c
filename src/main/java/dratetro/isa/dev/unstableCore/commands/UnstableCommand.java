/*
 * Dispatches the /unstable admin subcommands reload, ban, unban, immortal, sethealth and portal,
 * chosen from the first argument. With no arguments it reports the plugin version. Each subcommand
 * checks its own permission node, and apart from reload a missing permission ends the command with
 * no reply. Missing or unparsable arguments return false so Bukkit shows the command's usage text,
 * while an offline target for immortal or sethealth ends silently. Immortality and max-health
 * changes go through the ImmortalityManager.
 */
package dratetro.isa.dev.unstableCore.commands;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.ImmortalityManager;
import dratetro.isa.dev.unstableCore.managers.NickManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class UnstableCommand implements CommandExecutor, TabCompleter {

    private final UnstableCore plugin;
    private final ImmortalityManager immortalityManager;
    private final NickManager nickManager;

    public UnstableCommand(UnstableCore plugin) {
        this.plugin = plugin;
        this.immortalityManager = plugin.getImmortalityManager();
        this.nickManager = plugin.getNickManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(plugin.getPrefix() + "UnstableCore v" + plugin.getPluginMeta().getVersion());
            return true;
        }

        // The first argument is lowercased before the switch, so RELOAD runs reload.
        switch (args[0].toLowerCase()) {
            case "reload":
                if (!sender.hasPermission("unstable.admin.reload")) {
                    sender.sendMessage(plugin.getPrefix() + "No permission.");
                    return true;
                }
                plugin.getConfigManager().reload();
                sender.sendMessage(plugin.getPrefix() + "Configuration reloaded.");
                break;
            case "ban":
                if (!sender.hasPermission("unstable.admin.ban"))
                    return true;
                if (args.length < 2)
                    return false;
                @SuppressWarnings("deprecation")
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                // The ban uses the configured death-ban reason with no expiry date and no source,
                // and the final true kicks the player if they are online.
                target.banPlayer(plugin.getConfigManager().getDeathBanReason(), null, null, true);
                sender.sendMessage(plugin.getPrefix() + "Banned " + target.getName());
                break;
            case "unban":
                if (!sender.hasPermission("unstable.admin.unban"))
                    return true;
                if (args.length < 2)
                    return false;
                // Unbanning pardons the typed name on the name ban list directly, without looking
                // up a player.
                Bukkit.getBanList(BanList.Type.NAME).pardon(args[1]);
                sender.sendMessage(plugin.getPrefix() + "Unbanned " + args[1]);
                break;
            case "immortal":
                if (!sender.hasPermission("unstable.admin.immortal"))
                    return true;
                if (args.length < 2)
                    return false;
                Player immortalTarget = Bukkit.getPlayer(args[1]);
                if (immortalTarget == null)
                    return true;
                // Immortality is toggled: the new value is the opposite of the current one, and
                // that new value is what gets reported.
                boolean current = immortalityManager.isImmortal(immortalTarget);
                immortalityManager.setImmortal(immortalTarget, !current);
                sender.sendMessage(plugin.getPrefix() + immortalTarget.getName() + " immortal: " + !current);
                break;
            case "sethealth":
                if (!sender.hasPermission("unstable.admin.sethealth"))
                    return true;
                if (args.length < 3)
                    return false;
                double amount;
                try {
                    // Decimal amounts are accepted, for example 40.5, while text that is not a
                    // number returns false so the usage message is shown.
                    amount = Double.parseDouble(args[2]);
                } catch (NumberFormatException e) {
                    return false;
                }
                Player healthTarget = Bukkit.getPlayer(args[1]);
                if (healthTarget == null)
                    return true;
                // Zero or less clears the override and resets the player's max health.
                immortalityManager.setMaxHealth(healthTarget, amount);
                sender.sendMessage(plugin.getPrefix() + healthTarget.getName() + " max health: " + amount);
                break;
            case "portal":
                if (!sender.hasPermission("unstable.admin"))
                    return true;
                if (sender instanceof Player player) {
                    // Only the word players, in any case, as the second argument selects the
                    // invader wand; any other second argument, or none, gives the portal wand.
                    boolean invader = args.length > 1 && args[1].equalsIgnoreCase("players");

                    ItemStack rod = new ItemStack(Material.FISHING_ROD);
                    ItemMeta meta = rod.getItemMeta();

                    // Each wand variant is marked by its own persistent-data key,
                    // NETHER_INVADER_KEY or NETHER_PORTAL_KEY, holding the byte 1.
                    if (invader) {
                        meta.setDisplayName("§c§lNether Invader Wand");
                        meta.setLore(Arrays.asList("§7Tear the gates & summon the void army."));
                        meta.getPersistentDataContainer().set(UnstableCore.NETHER_INVADER_KEY,
                                PersistentDataType.BYTE, (byte) 1);
                    } else {
                        meta.setDisplayName("§c§lNether Portal Wand");
                        meta.setLore(Arrays.asList("§7Tear open the gates of hell."));
                        meta.getPersistentDataContainer().set(UnstableCore.NETHER_PORTAL_KEY,
                                PersistentDataType.BYTE, (byte) 1);
                    }

                    // The edited meta must be written back, or the name, lore and key never reach
                    // the rod.
                    rod.setItemMeta(meta);
                    player.getInventory().addItem(rod);
                    player.sendMessage(plugin.getPrefix()
                            + (invader ? "§cReceived Invader Wand!" : "§cReceived Portal Wand!"));
                }
                // A console sender that has the permission reaches this point without getting an
                // item or a message.
                break;
            default:
                sender.sendMessage(plugin.getPrefix() + "Unknown subcommand.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return Arrays.asList("reload", "ban", "unban", "immortal", "sethealth", "portal");
        }
        // Only portal has a second-argument suggestion; every other case gets an empty list.
        if (args.length == 2 && args[0].equalsIgnoreCase("portal")) {
            return List.of("players");
        }
        return new ArrayList<>();
    }
}
