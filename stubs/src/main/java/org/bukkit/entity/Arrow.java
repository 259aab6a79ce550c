// Stand-in for Paper's Arrow.
package org.bukkit.entity;

public class Arrow extends Projectile {
    private double damage = 2.0;

    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
}
