// Stand-in for Paper's PlayerInventory: 36 storage slots (0-8 the hotbar), then boots,
// leggings, chestplate, helmet and the off hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory() { super(41); }

    @Override protected int storageSize() { return 36; }

    private ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }

    public int getHeldItemSlot() { return heldSlot; }
    /**
     * Takes any slot here; Bukkit rejects a slot outside 0 to 8.
     */
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
    public ItemStack getItemInMainHand() { return orAir(slots[heldSlot]); }
    public void setItemInMainHand(ItemStack item) { slots[heldSlot] = item; }
    public ItemStack getItemInOffHand() { return orAir(slots[40]); }
    public void setItemInOffHand(ItemStack item) { slots[40] = item; }
    public ItemStack getBoots() { return slots[36]; }
    public void setBoots(ItemStack item) { slots[36] = item; }
    public ItemStack getLeggings() { return slots[37]; }
    public void setLeggings(ItemStack item) { slots[37] = item; }
    public ItemStack getChestplate() { return slots[38]; }
    public void setChestplate(ItemStack item) { slots[38] = item; }
    public ItemStack getHelmet() { return slots[39]; }
    public void setHelmet(ItemStack item) { slots[39] = item; }
}
