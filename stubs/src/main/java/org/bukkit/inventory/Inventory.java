// Stand-in for Paper's Inventory: slots of live item stacks; an empty slot is null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    protected final ItemStack[] slots;

    public Inventory(int size) { slots = new ItemStack[size]; }

    public int getSize() { return slots.length; }
    public ItemStack getItem(int index) { return slots[index]; }
    public void setItem(int index, ItemStack item) { slots[index] = item; }
    public ItemStack[] getContents() { return slots.clone(); }
    public void clear() { Arrays.fill(slots, null); }

    protected int storageSize() { return slots.length; }

    private boolean empty(int i) { return slots[i] == null || slots[i].getType().isAir(); }

    /** Tops up similar stacks first, then fills empty slots; what does not fit is returned. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int amount = item.getAmount();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                if (!empty(i) && slots[i].isSimilar(item)) {
                    int moved = Math.min(amount, item.getMaxStackSize() - slots[i].getAmount());
                    if (moved > 0) { slots[i].setAmount(slots[i].getAmount() + moved); amount -= moved; }
                }
            }
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                if (empty(i)) {
                    int moved = Math.min(amount, item.getMaxStackSize());
                    slots[i] = item.clone();
                    slots[i].setAmount(moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }
}
