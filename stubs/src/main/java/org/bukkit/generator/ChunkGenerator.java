// Stand-in for Paper's ChunkGenerator: the world calls generateNoise once per new chunk.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;

public abstract class ChunkGenerator {
    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public boolean shouldGenerateCaves() { return false; }
    public boolean shouldGenerateDecorations() { return false; }
    public boolean shouldGenerateMobs() { return false; }
    public boolean shouldGenerateStructures() { return false; }

    /** Blocks of the chunk being made, in chunk coordinates with y in world terms. */
    public static class ChunkData {
        private final Chunk chunk;

        public ChunkData(Chunk chunk) { this.chunk = chunk; }

        public void setBlock(int x, int y, int z, Material material) { chunk.setType(x, y, z, material); }
        public Material getType(int x, int y, int z) { return chunk.getType(x, y, z); }
        public int getMinHeight() { return chunk.getWorld().getMinHeight(); }
        public int getMaxHeight() { return chunk.getWorld().getMaxHeight(); }
    }
}
