// Stand-in for Paper's ItemStack: only what UnstableCore and the stand-in server call.
package org.bukkit.inventory;

import java.util.Objects;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return amount <= 0 ? Material.AIR : type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        // Any stored meta counts here, even a blank one; Bukkit reports false when the meta equals
        // an empty one.
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        if (getType().isAir()) {
            return null;
        }
        return meta != null ? meta.clone() : blankMeta();
    }

    /**
     * Always stores the meta and returns true; Bukkit returns false when the meta does not suit
     * the material.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        if (other == null || other.getType() != getType()) {
            return false;
        }
        return Objects.equals(meta != null ? meta : blankMeta(), other.meta != null ? other.meta : other.blankMeta());
    }

    public int getMaxStackSize() {
        return getType().getMaxStackSize();
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(getType()).append(" x").append(amount);
        if (meta != null) {
            if (meta.hasDisplayName()) {
                String name = LegacyComponentSerializer.legacySection().serialize(meta.displayName());
                sb.append(" \"").append(name.replaceAll("\u00a7.", "")).append('"');
            }
            if (meta.hasEnchants()) {
                sb.append(' ').append(meta.getEnchants());
            }
            if (!meta.getPersistentDataContainer().isEmpty()) {
                sb.append(' ').append(meta.getPersistentDataContainer());
            }
        }
        return sb.toString();
    }

    private ItemMeta blankMeta() {
        String name = type.name();
        boolean armor = name.endsWith("_HELMET") || name.endsWith("_CHESTPLATE")
                || name.endsWith("_LEGGINGS") || name.endsWith("_BOOTS");
        return armor ? new ArmorMeta() : new ItemMeta();
    }
}
