// Stand-in for Paper's Block: a view of one position in a world's chunk storage.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world; this.x = x; this.y = y; this.z = z;
    }

    private Chunk chunk() { return world.getChunkAt(x >> 4, z >> 4); }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Chunk getChunk() { return chunk(); }
    public Material getType() { return chunk().getType(x & 15, y, z & 15); }
    public void setType(Material type) { chunk().setType(x & 15, y, z & 15, type); }
    /**
     * The applyPhysics flag is ignored; Paper runs neighbour physics when it is true, and this
     * stub never does.
     */
    public void setType(Material type, boolean applyPhysics) { setType(type); }
    public BlockData getBlockData() { return chunk().getData(x & 15, y, z & 15); }
    public void setBlockData(BlockData data) { chunk().setData(x & 15, y, z & 15, data); }
    public void setBlockData(BlockData data, boolean applyPhysics) { setBlockData(data); }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /** Barrels and chests are tile entities with their own persistent data. */
    public BlockState getState() {
        Material type = getType();
        // Only barrels and chests get a TileState here; Paper gives one for every tile-entity
        // block, such as furnaces, hoppers and signs.
        return type == Material.BARREL || type == Material.CHEST ? new TileState(this) : new BlockState(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
}
