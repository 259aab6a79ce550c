// Stand-in for Paper's Wolf: tamed state and owner.
package org.bukkit.entity;

public class Wolf extends LivingEntity {
    private boolean tamed;
    private AnimalTamer owner;

    public boolean isTamed() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }
    public AnimalTamer getOwner() { return owner; }
    public void setOwner(AnimalTamer owner) { this.owner = owner; }
}
