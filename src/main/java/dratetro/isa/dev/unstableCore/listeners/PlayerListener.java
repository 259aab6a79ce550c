/*
 * Handles player sessions: on join it reapplies a stored nickname, skin override and max health;
 * on quit it announces the nick; on damage it holds immortal players at a minimum health; and in
 * chat it swaps the normal message for a config-formatted broadcast. Join and quit run at MONITOR,
 * after other listeners, and the other managers are looked up on each event.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.NickManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    private final UnstableCore plugin;
    private final NickManager nickManager;

    public PlayerListener(UnstableCore plugin) {
        this.plugin = plugin;
        // The manager is cached here, so getNickManager must already return it when this
        // constructor runs.
        this.nickManager = plugin.getNickManager();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (nickManager.hasNick(player.getUniqueId())) {
            nickManager.applyNametag(player);
            String nick = nickManager.getNick(player.getUniqueId());
            String joinMsg = nickManager.translateColorCodes(nick) + " joined the server";
            // The default join line is suppressed and replaced by a broadcast with the nick's
            // colour codes translated, so only one join line appears.
            event.joinMessage(null);
            Bukkit.broadcastMessage(joinMsg);
        }

        // A stored skin override is applied again, as the nick is above.
        if (plugin.getSkinManager().hasSkinOverride(player.getUniqueId())) {
            plugin.getSkinManager().setSkin(player, plugin.getSkinManager().getSkinOverride(player.getUniqueId()));
        }

        // Applied on every join, nicked or not; a max-health override wins over the default.
        double maxHealth = plugin.getImmortalityManager().hasMaxHealthOverride(player.getUniqueId())
                ? plugin.getImmortalityManager().getMaxHealth(player)
                : plugin.getConfigManager().getDefaultMaxHealth();
        // The value is in health points, so a default of 20 gives ten hearts.
        player.setMaxHealth(maxHealth);
    }

    /**
     * With smart-totem on, a player holding a totem fails the check and takes the hit, so the
     * totem pops as usual.
     */
    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!plugin.getImmortalityManager().isImmortalWithTotemCheck(player, plugin.getConfigManager().isSmartTotemEnabled())) return;

        double minHealth = plugin.getConfigManager().getImmortalityMinHealth();
        // Cancelled rather than reduced, since armour and effects scale any lowered damage again.
        if (player.getHealth() - event.getFinalDamage() < minHealth) {
            event.setCancelled(true);
            player.setHealth(minHealth);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (nickManager.hasNick(player.getUniqueId())) {
            String nick = nickManager.getNick(player.getUniqueId());
            String quitMsg = nickManager.translateColorCodes(nick) + " left the server";
            // As on join, the default quit line is cleared so only the nick broadcast shows.
            event.quitMessage(null);
            Bukkit.broadcastMessage(quitMsg);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!plugin.getConfigManager().isNickChatEnabled()) {
            return;
        }
        Player player = event.getPlayer();
        String message = event.getMessage();
        String nick = nickManager.getDisplayName(player);
        // The default format is used when chat.format is missing; placeholders are filled before
        // colour translation, so colour codes in the nick or in the typed message are translated
        // as well.
        String format = plugin.getConfig().getString("chat.format", "&8[&cUnstable&8] &7%player%: &f%message%")
                .replace("%player%", nick)
                .replace("%message%", message);
        // Cancelling the event stops normal chat delivery; the formatted line is broadcast to
        // everyone instead.
        event.setCancelled(true);
        plugin.getServer().broadcastMessage(nickManager.translateColorCodes(format));
    }
}
