// Stand-in for Paper's ProjectileSource: what may shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
