// Stand-in for Paper's LivingEntity: health, potion effects, equipment, looking and damage.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
    private double health = 20.0;
    private double maxHealth = 20.0;
    private boolean dead;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment = new EntityEquipment();

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + health);
        }
        this.health = health;
    }

    public double getMaxHealth() { return maxHealth; }

    public void setMaxHealth(double max) {
        maxHealth = max;
        health = Math.min(health, max);
    }

    public void resetMaxHealth() { setMaxHealth(20.0); }
    public boolean isDead() { return dead; }
    public EntityEquipment getEquipment() { return equipment; }
    public Location getEyeLocation() { return getLocation().add(0, 1.5, 0); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    public void damage(double amount) { damage(amount, null); }

    /** Fires EntityDamageEvent; unless cancelled the health drops, and at 0 the entity dies. */
    public void damage(double amount, Entity source) {
        if (dead) return;
        EntityDamageEvent event = new EntityDamageEvent(this, source == null
                ? EntityDamageEvent.DamageCause.CUSTOM : EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        health = Math.max(0, Math.min(maxHealth, health - event.getFinalDamage()));
        if (health == 0 && !resurrect()) {
            dead = true;
            die();
        }
    }

    protected boolean resurrect() { return false; }

    protected void die() {
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>()));
        remove();
    }

    public void attack(Entity target) {
        if (target instanceof LivingEntity living) living.damage(1.0, this);
    }

    public <T extends Projectile> T launchProjectile(Class<? extends T> type, Vector velocity) {
        T projectile = getWorld().spawn(getEyeLocation(), type);
        projectile.setVelocity(velocity);
        if (this instanceof org.bukkit.projectiles.ProjectileSource source) projectile.setShooter(source);
        return projectile;
    }

    /** The first non-air block along the look direction within the distance, or null. */
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location end = march(null, maxDistance);
        return stops(null, end.getBlock().getType()) ? new RayTraceResult(end.toVector(), end.getBlock(), null) : null;
    }

    /** The first block along the look direction that is not transparent, else the last one. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return march(transparent, maxDistance).getBlock();
    }

    private static boolean stops(Set<Material> transparent, Material type) {
        return transparent == null ? !type.isAir() : !transparent.contains(type);
    }

    /** Steps from the eye along the look direction to the first stopping block, or to the distance. */
    private Location march(Set<Material> transparent, double maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.05);
        for (double d = 0.05; d <= maxDistance && !stops(transparent, eye.getBlock().getType()); d += 0.05) eye.add(step);
        return eye;
    }
}
