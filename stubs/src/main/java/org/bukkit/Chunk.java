// Stand-in for Paper's Chunk: a 16x16 column of blocks from the world's min to max height.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Paper's Chunk is an interface; this class stands in for it and also holds the block types, block
 * data and tile data.
 */
public class Chunk {
    private final World world;
    private final int x, z;
    private final Material[] types;
    private final Map<Integer, BlockData> data = new HashMap<>();
    private final Map<Integer, PersistentDataContainer> tiles = new HashMap<>();

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        this.types = new Material[16 * 16 * (world.getMaxHeight() - world.getMinHeight())];
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }

    /** Coordinates inside the chunk, y in world terms. */
    public Block getBlock(int bx, int y, int bz) { return world.getBlockAt(x * 16 + bx, y, z * 16 + bz); }

    private int index(int bx, int y, int bz) { return ((y - world.getMinHeight()) * 16 + bz) * 16 + bx; }

    private boolean inside(int y) { return y >= world.getMinHeight() && y < world.getMaxHeight(); }

    // Stand-in storage, reached through Block, BlockState and ChunkData.
    public Material getType(int bx, int y, int bz) {
        if (!inside(y)) return Material.AIR;
        Material m = types[index(bx, y, bz)];
        return m == null ? Material.AIR : m;
    }

    public void setType(int bx, int y, int bz, Material type) {
        if (!inside(y)) return;
        int i = index(bx, y, bz);
        types[i] = type;
        data.remove(i);
        tiles.remove(i);
    }

    public BlockData getData(int bx, int y, int bz) {
        BlockData d = inside(y) ? data.get(index(bx, y, bz)) : null;
        return d == null ? getType(bx, y, bz).createBlockData() : d.clone();
    }

    public void setData(int bx, int y, int bz, BlockData d) {
        if (!inside(y)) return;
        int i = index(bx, y, bz);
        types[i] = d.getMaterial();
        data.put(i, d.clone());
    }

    public PersistentDataContainer getTile(int bx, int y, int bz) {
        PersistentDataContainer c = inside(y) ? tiles.get(index(bx, y, bz)) : null;
        return c == null ? new PersistentDataContainer() : c.copy();
    }

    public void setTile(int bx, int y, int bz, PersistentDataContainer c) {
        if (inside(y)) tiles.put(index(bx, y, bz), c.copy());
    }
}
