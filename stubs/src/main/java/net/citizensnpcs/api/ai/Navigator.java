// Stand-in for Citizens' Navigator: keeps its target and parameters (no path finding here).
package net.citizensnpcs.api.ai;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Citizens' Navigator is an interface; this class stands in for it.
 */
public class Navigator {
    private final NavigatorParameters defaults = new NavigatorParameters();
    private Location targetLocation;
    private Entity targetEntity;
    private boolean paused;

    public NavigatorParameters getDefaultParameters() { return defaults; }
    public void setTarget(Location target) { targetLocation = target; targetEntity = null; }
    public void setTarget(Entity target, boolean aggressive) { targetEntity = target; targetLocation = null; }
    public Location getTargetAsLocation() { return targetEntity != null ? targetEntity.getLocation() : targetLocation; }
    public Entity getEntityTarget() { return targetEntity; }
    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }
}
