// Stand-in for Paper's Enchantment: only what UnstableCore and the stand-in server call.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();

    public static final Enchantment SHARPNESS = new Enchantment("sharpness");
    public static final Enchantment PROTECTION = new Enchantment("protection");
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = NamespacedKey.minecraft(key);
        BY_KEY.put(this.key, this);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
