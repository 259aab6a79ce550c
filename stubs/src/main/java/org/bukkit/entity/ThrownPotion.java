// Stand-in for Paper's ThrownPotion: a projectile carrying the potion item it splashes.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Projectile {
    private ItemStack item;

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item.clone(); }
}
