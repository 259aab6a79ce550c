/*
 * Limits death and advancement messages to players within 100 blocks, and uses a soul link to save
 * a linked player from a low-health hit by teleporting them. Both message handlers run at LOWEST:
 * each takes the message, clears it from the event so the server does not broadcast it, and sends
 * it to nearby players itself, so handlers that run later see a null message. The soul link
 * handler runs at HIGHEST and skips cancelled hits.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

public class ProximityListener implements Listener {

    private final UnstableCore plugin;

    private final double radius = 100.0;

    public ProximityListener(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();

        Component deathMessage = event.deathMessage();

        if (deathMessage == null) return;

        event.deathMessage(null);

        // The search is centred on the victim's location; if nobody is in range, the message
        // reaches only the log.
        Collection<Player> nearby = victim.getLocation().getNearbyPlayers(radius);

        for (Player p : nearby) {
            p.sendMessage(deathMessage);
        }

        // The full message is still logged as legacy text, though chat delivery is limited by
        // distance.
        plugin.getLogger().info("[Proximity Death] " + LegacyComponentSerializer.legacySection().serialize(deathMessage));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onAdvancement(PlayerAdvancementDoneEvent event) {
        Component message = event.message();
        if (message == null) return;

        event.message(null);

        Player player = event.getPlayer();

        // The search is centred on where the player stands when the advancement completes.
        Collection<Player> nearby = player.getLocation().getNearbyPlayers(radius);

        for (Player p : nearby) {
            p.sendMessage(message);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSoulLinkTrigger(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!plugin.getSoulLinkManager().hasLink(player.getUniqueId())) return;

        double finalHealth = player.getHealth() - event.getFinalDamage();

        // Example: 5 health taking 3.5 final damage leaves 1.5, at or below 2, so the hit is
        // cancelled; a result of exactly 2 also triggers.
        if (finalHealth <= 2.0) {
            event.setCancelled(true);

            // Nothing here removes or moves the link, so it fires again, at the same spot, on every
            // later such hit.
            Location target = plugin.getSoulLinkManager().getLink(player.getUniqueId());

            player.getWorld().spawnParticle(Particle.REVERSE_PORTAL, player.getLocation().add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.1);
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);

            // Effects play at both the departure point and the link point, and the teleport
            // happens before health is set.
            player.teleport(target);

            player.getWorld().spawnParticle(Particle.PORTAL, target.clone().add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.1);
            player.getWorld().playSound(target, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);

            player.sendMessage(plugin.getPrefix() + "§5Your Soul Link has saved you!");
            // Health becomes 2 whatever it was before the hit.
            player.setHealth(2.0);
        }
    }
}
