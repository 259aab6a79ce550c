// Stand-in for Paper's EntityEquipment: what a mob wears and holds, with drop chances.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

public class EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    /**
     * An unset slot gives null here; Paper returns an empty air stack.
     */
    public ItemStack getItem(EquipmentSlot slot) { return items.get(slot); }
    /**
     * Keeps the given stack itself; Paper stores a copy.
     */
    public void setItem(EquipmentSlot slot, ItemStack item) { items.put(slot, item); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }
    public void setHelmet(ItemStack item) { setItem(EquipmentSlot.HEAD, item); }
    public void setChestplate(ItemStack item) { setItem(EquipmentSlot.CHEST, item); }
    public void setLeggings(ItemStack item) { setItem(EquipmentSlot.LEGS, item); }
    public void setBoots(ItemStack item) { setItem(EquipmentSlot.FEET, item); }
    public void setItemInMainHand(ItemStack item) { setItem(EquipmentSlot.HAND, item); }
    public void setHelmetDropChance(float chance) { dropChances.put(EquipmentSlot.HEAD, chance); }
    public void setChestplateDropChance(float chance) { dropChances.put(EquipmentSlot.CHEST, chance); }
    public void setLeggingsDropChance(float chance) { dropChances.put(EquipmentSlot.LEGS, chance); }
    public void setBootsDropChance(float chance) { dropChances.put(EquipmentSlot.FEET, chance); }
    public void setItemInMainHandDropChance(float chance) { dropChances.put(EquipmentSlot.HAND, chance); }
}
