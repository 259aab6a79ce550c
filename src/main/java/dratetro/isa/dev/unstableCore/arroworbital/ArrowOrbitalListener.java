package dratetro.isa.dev.unstableCore.arroworbital;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class ArrowOrbitalListener implements Listener {

    private final UnstableCore plugin;

    public ArrowOrbitalListener(UnstableCore plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // getTo can be null, and then there is nothing to compare.
        if (event.getTo() == null) return;
        Player player = event.getPlayer();
        // Players not in the mode leave right away, so most move events cost one map lookup.
        if (!plugin.getArrowOrbitalManager().isActive(player.getUniqueId())) return;

        // Compare block coordinates only, so turning the head does not cancel the mode
        Location initial = plugin.getArrowOrbitalManager().getInitialLocation(player.getUniqueId());
        // Moving inside the same block, for example x 10.2 to 10.8, also keeps the mode. A jump or
        // step that changes the block Y disables it.
        if (event.getTo().getBlockX() != initial.getBlockX() || event.getTo().getBlockY() != initial.getBlockY() || event.getTo().getBlockZ() != initial.getBlockZ()) {
            plugin.getArrowOrbitalManager().disable(player.getUniqueId());
            player.sendMessage(plugin.getPrefix() + "§cArrowOrbital mode deactivated due to movement.");
        }
    }
}
