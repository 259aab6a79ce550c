// Stand-in for Paper's PotionEffectType: only what UnstableCore and the stand-in server call.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

public class PotionEffectType {
    /**
     * Only six types exist here; Paper defines many more.
     */
    public static final PotionEffectType REGENERATION = new PotionEffectType("regeneration");
    public static final PotionEffectType ABSORPTION = new PotionEffectType("absorption");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("blindness");
    public static final PotionEffectType DARKNESS = new PotionEffectType("darkness");
    public static final PotionEffectType STRENGTH = new PotionEffectType("strength");
    public static final PotionEffectType SPEED = new PotionEffectType("speed");

    private final NamespacedKey key;

    private PotionEffectType(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
