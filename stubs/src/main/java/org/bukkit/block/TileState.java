// Stand-in for Paper's TileState: a block state with persistent data (barrels, chests).
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class TileState extends BlockState {
    private final PersistentDataContainer container;

    public TileState(Block block) {
        super(block);
        this.container = block.getChunk().getTile(block.getX() & 15, block.getY(), block.getZ() & 15);
    }

    public PersistentDataContainer getPersistentDataContainer() { return container; }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!super.update(force, applyPhysics)) return false;
        block.getChunk().setTile(block.getX() & 15, block.getY(), block.getZ() & 15, container);
        return true;
    }
}
