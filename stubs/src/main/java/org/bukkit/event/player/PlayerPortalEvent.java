// Stand-in for Paper's PlayerPortalEvent: whether the destination may get a new portal.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    private boolean canCreatePortal = true;

    public PlayerPortalEvent(Player player, Location from, Location to) { super(player, from, to); }

    public boolean getCanCreatePortal() { return canCreatePortal; }
    public void setCanCreatePortal(boolean canCreatePortal) { this.canCreatePortal = canCreatePortal; }
}
