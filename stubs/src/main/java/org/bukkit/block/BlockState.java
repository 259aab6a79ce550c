// Stand-in for Paper's BlockState: a snapshot of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class BlockState {
    protected final Block block;
    private final BlockData data;

    public BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() { return block; }
    public Material getType() { return data.getMaterial(); }
    public BlockData getBlockData() { return data.clone(); }

    public boolean update() { return update(false, true); }

    /** Without force, nothing is written once the block has become another type. */
    public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != getType()) return false;
        block.setBlockData(data);
        return true;
    }
}
