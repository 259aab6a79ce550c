/*
 * Rewrites a nicked player's death message to show their nickname, then, if enabled in config,
 * bans the player and broadcasts it, and plays a wither sound to players near where they died. The
 * three steps run in order in one handler at HIGHEST priority, each behind its own config switch.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {
    private final UnstableCore plugin;

    public DeathListener(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();

        if (plugin.getNickManager().hasNick(player.getUniqueId())) {
            Component original = event.deathMessage();
            if (original != null) {
                // The component is flattened to section-sign legacy text so the real name can be
                // swapped with a plain string replace, which changes every occurrence of it;
                // formatting that legacy codes cannot hold is lost when the text is turned back
                // into a component.
                String plain = LegacyComponentSerializer.legacySection().serialize(original);
                String nick = plugin.getNickManager().getDisplayName(player);
                plain = plain.replace(player.getName(), nick);
                event.deathMessage(LegacyComponentSerializer.legacySection().deserialize(plain));
            }
        }

        if (plugin.getConfigManager().isDeathBanEnabled()) {
            String banReason = plugin.getConfigManager().getDeathBanReason()
                    .replace("%player%", player.getName());
            // A null expiry makes the ban permanent, matching the broadcast text, and the final
            // true kicks the player at once.
            player.banPlayer(banReason, null, null, true);
            String broadcastMsg = plugin.getPrefix() + player.getName() + " has been permanently banned.";
            plugin.getServer().broadcast(LegacyComponentSerializer.legacySection().deserialize(broadcastMsg));
        }

        if (plugin.getConfigManager().isWitherDeathSoundEnabled()) {
            Location deathLoc = player.getLocation();
            double range = plugin.getConfigManager().getWitherSoundRange();
            // Each nearby player hears the sound at their own position, so its loudness does not
            // fall off with distance from the death; the search range comes from config.
            for (Player nearby : deathLoc.getWorld().getNearbyPlayers(deathLoc, range)) {
                nearby.playSound(nearby.getLocation(),
                        Sound.ENTITY_WITHER_SPAWN, 1.0f, 0.8f);
            }
        }
    }
}
