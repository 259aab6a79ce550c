/*
 * Builds the terrain of a flat, gently hilly world. Each column gets bedrock at the world's
 * minimum height, blackstone up to a noise-driven surface height near y=60, and a surface block of
 * mud, mycelium or soul sand chosen by a second, slower noise. Caves, decorations and structures
 * are switched off, and only mobs are left to vanilla generation.
 */
package dratetro.isa.dev.unstableCore.dimension;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.util.noise.SimplexOctaveGenerator;

public class UnderWorldGenerator extends ChunkGenerator {

    @Override
    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ,
            ChunkData chunkData) {
        // Both noise generators are rebuilt from the world seed on every call, so every chunk sees
        // the same noise field whenever it is generated, and heights line up across chunk borders.
        SimplexOctaveGenerator generator = new SimplexOctaveGenerator(new Random(worldInfo.getSeed()), 4);
        generator.setScale(0.005); // Large scale for rolling hills

        // Surface material noise
        SimplexOctaveGenerator biomeNoise = new SimplexOctaveGenerator(new Random(worldInfo.getSeed() + 1), 2);
        biomeNoise.setScale(0.001);

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int realX = chunkX * 16 + x;
                int realZ = chunkZ * 16 + z;

                // Determine Height
                // Flat ground at y=60
                // Noise adds hills
                double noise = generator.noise(realX, realZ, 0.5, 0.5);
                // The cast truncates toward zero: a noise of 0.6 gives 62.4 and a height of 62,
                // while -0.3 gives 58.8 and a height of 58.
                int height = (int) (60 + (noise * 4)); // 4 block variance

                // Floor
                chunkData.setBlock(x, worldInfo.getMinHeight(), z, Material.BEDROCK);

                // Stone underneath
                for (int y = worldInfo.getMinHeight() + 1; y < height; y++) {
                    chunkData.setBlock(x, y, z, Material.BLACKSTONE);
                }

                // Surface
                // Mycelium patches vs Mud
                double bio = biomeNoise.noise(realX, realZ, 0.5, 0.5);
                Material surface = Material.MUD;
                if (bio > 0.2)
                    surface = Material.MYCELIUM;
                else if (bio < -0.2)
                    surface = Material.SOUL_SAND; // Ash/Dust patches

                chunkData.setBlock(x, height, z, surface);
            }
        }
    }

    @Override
    public boolean shouldGenerateCaves() {
        return false;
    }

    @Override
    public boolean shouldGenerateDecorations() {
        return false;
    }

    @Override
    public boolean shouldGenerateMobs() {
        return true;
    }

    @Override
    public boolean shouldGenerateStructures() {
        return false; // Structures handled by populator
    }
}
