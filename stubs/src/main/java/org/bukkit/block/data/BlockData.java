// Stand-in for Paper's BlockData: only what UnstableCore and the stand-in server call.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData implements Cloneable {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((BlockData) o).material == material;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + material.hashCode();
    }
}
