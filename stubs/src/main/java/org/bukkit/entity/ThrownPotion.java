// Stand-in for Paper's ThrownPotion.
package org.bukkit.entity;

public class ThrownPotion extends Projectile {
}
