// Stand-in for Paper's EquipmentSlot: only what UnstableCore and the stand-in server call.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD, BODY
}
