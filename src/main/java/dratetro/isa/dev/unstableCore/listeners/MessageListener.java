/*
 * Replaces a nicked player's real name with their display name in advancement announcements,
 * leaving the message untouched when the player has no nick or the event carries no message.
 */
package dratetro.isa.dev.unstableCore.listeners;

import dratetro.isa.dev.unstableCore.UnstableCore;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

public class MessageListener implements Listener {
    private final UnstableCore plugin;

    public MessageListener(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAdvancement(PlayerAdvancementDoneEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getNickManager().hasNick(player.getUniqueId())) return;

        Component message = event.message();
        if (message == null) return;

        // This is the same legacy round trip as for death messages: serialize, replace every
        // occurrence of the real name, then deserialize.
        String plain = LegacyComponentSerializer.legacySection().serialize(message);
        String nick = plugin.getNickManager().getDisplayName(player);

        plain = plain.replace(player.getName(), nick);

        event.message(LegacyComponentSerializer.legacySection().deserialize(plain));
    }

}
