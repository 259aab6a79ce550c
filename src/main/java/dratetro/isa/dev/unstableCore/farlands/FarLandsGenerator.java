package dratetro.isa.dev.unstableCore.farlands;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.util.noise.SimplexOctaveGenerator;

/**
 * Builds blocky floating islands: 16-block cubic cells are kept or dropped by a per-cell random,
 * then simplex noise carves the kept ones. Vanilla caves and decorations are off.
 */
public class FarLandsGenerator extends ChunkGenerator {

    @Override
    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {

        // Create our noise generator
        Random seedRandom = new Random(worldInfo.getSeed());

        // A simplex noise generator that carves holes into the solid cells
        SimplexOctaveGenerator generator = new SimplexOctaveGenerator(seedRandom, 4);
        // The noise is seeded from the world seed alone, so every chunk samples one field and
        // terrain lines up across chunk edges.
        generator.setScale(0.1); // Zoom level (Higher = more spikey chaotic, Lower = smooth)

        // Iterate over the chunk to set blocks manually
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {

                // Get actual world coordinates to ensure noise continues across chunks
                int realX = (chunkX * 16) + x;
                int realZ = (chunkZ * 16) + z;

                // Loop through height (Y)
                for (int y = worldInfo.getMinHeight(); y < 220; y++) { // Limit height to 220

                    // Split the world into 16-block cells, creating blocky floating islands
                    int gridSize = 16;
                    // floorDiv keeps negative coordinates in the right cell: x = -1 falls in cell
                    // -1, not 0.
                    int cellX = Math.floorDiv(realX, gridSize);
                    int cellY = Math.floorDiv(y, gridSize);
                    int cellZ = Math.floorDiv(realZ, gridSize);

                    // The "Far Lands" hash: each cell gets its own seeded random
                    long cellHash = (cellX * 31337L) + (cellY * 7171L) + (cellZ * 123L);
                    // The same cell and world seed always give the same draw, so a cell is solid
                    // or empty in every chunk it touches.
                    Random cellRandom = new Random(worldInfo.getSeed() + cellHash);

                    // 0.75 = chance a cell is solid. Lower this to make lots of holes (Swiss cheese land).
                    boolean isCubicSolid = cellRandom.nextDouble() < 0.75;

                    // This 3D noise breaks up the solid cells
                    double value = generator.noise(realX, y, realZ, 0.5, 0.5, true);

                    // Check if conditions met to place a block
                    boolean isSolid = isCubicSolid && value < 0.35;

                    if (isSolid) {
                        // Determine material based on Y height
                        Material mat;

                        // Above 200 is grass, 191 to 200 dirt, below 40 deepslate; between those,
                        // 8-block bands alternate stone and cobblestone.
                        if (y > 200) mat = Material.GRASS_BLOCK;
                        else if (y > 190) mat = Material.DIRT;
                        else if (y < 40) mat = Material.DEEPSLATE;
                        else mat = ((y / 8) % 2 == 0) ? Material.STONE : Material.COBBLESTONE;

                        chunkData.setBlock(x, y, z, mat);
                    }

                    // Always put Bedrock at bottom to stop falling
                    if (y == worldInfo.getMinHeight()) {
                        // This overwrites whatever was placed at the lowest Y, so the floor has no
                        // gaps.
                        chunkData.setBlock(x, y, z, Material.BEDROCK);
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldGenerateCaves() {
        // Returns false because we manually generate "chaos caves" above
        return false;
    }

    @Override
    public boolean shouldGenerateDecorations() {
        return false;
    }
}
