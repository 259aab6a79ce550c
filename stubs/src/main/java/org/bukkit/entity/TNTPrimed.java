// Stand-in for Paper's TNTPrimed: fuse, source and yield are kept; nothing explodes here.
package org.bukkit.entity;

public class TNTPrimed extends Entity {
    private int fuseTicks = 80;
    private Entity source;
    private float yield = 4.0F;

    public int getFuseTicks() { return fuseTicks; }
    public void setFuseTicks(int fuseTicks) { this.fuseTicks = fuseTicks; }
    public Entity getSource() { return source; }
    public void setSource(Entity source) { this.source = source; }
    public float getYield() { return yield; }
    public void setYield(float yield) { this.yield = yield; }
}
