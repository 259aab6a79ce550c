// Stand-in for Paper's LimitedRegion: world-coordinate access to the chunk being populated;
// writes outside that chunk are dropped, as the region does not reach them here.
package org.bukkit.generator;

import org.bukkit.Chunk;
import org.bukkit.Material;

public class LimitedRegion {
    private final Chunk chunk;

    public LimitedRegion(Chunk chunk) { this.chunk = chunk; }

    public boolean isInRegion(int x, int y, int z) {
        return x >> 4 == chunk.getX() && z >> 4 == chunk.getZ();
    }

    public Material getType(int x, int y, int z) {
        return isInRegion(x, y, z) ? chunk.getType(x & 15, y, z & 15) : Material.AIR;
    }

    public void setType(int x, int y, int z, Material type) {
        if (isInRegion(x, y, z)) chunk.setType(x & 15, y, z & 15, type);
    }
}
