// Stand-in for Paper's WitherSkull: a charged or plain skull flying along its direction.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public class WitherSkull extends Projectile {
    private boolean charged;
    private Vector direction = new Vector();

    public boolean isCharged() { return charged; }
    public void setCharged(boolean charged) { this.charged = charged; }
    public Vector getDirection() { return direction.clone(); }
    public void setDirection(Vector direction) { this.direction = direction.clone(); }
}
