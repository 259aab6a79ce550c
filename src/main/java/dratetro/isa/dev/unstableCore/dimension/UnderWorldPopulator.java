package dratetro.isa.dev.unstableCore.dimension;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;

/**
 * Places fortress walls, towers and spires. Every choice comes from chunk coordinates and the
 * world seed, never from the passed Random, so a chunk always gets the same features.
 */
public class UnderWorldPopulator extends BlockPopulator {

    @Override
    public void populate(WorldInfo worldInfo, Random random, int chunkX, int chunkZ,
            LimitedRegion limitedRegion) {
        // We purely rely on coordinates to determine feature existence.

        int minX = chunkX * 16;
        int minZ = chunkZ * 16;
        int maxX = minX + 15;
        int maxZ = minZ + 15;

        // Fortress Wall Detection
        // The world is split into cells of fortressChunkSize x fortressChunkSize chunks,
        // each with a fortress centred 32 chunks from the cell corner.

        int fortressChunkSize = 64; // Cell size in chunks

        // Corner chunk of the cell this chunk belongs to
        // Use floorDiv logic to handle negatives correctly
        int fortressChunkX = (chunkX >= 0 ? chunkX / fortressChunkSize
                : (chunkX - fortressChunkSize + 1) / fortressChunkSize) * fortressChunkSize;
        // Example: chunk -1 gives (-1 - 63) / 64 = -1, so the corner is chunk -64. Plain division
        // would round toward zero and give 0. Cells are 64 chunks, or 1024 blocks, wide.
        int fortressChunkZ = (chunkZ >= 0 ? chunkZ / fortressChunkSize
                : (chunkZ - fortressChunkSize + 1) / fortressChunkSize) * fortressChunkSize;

        // Fortress Center (world coords)
        int worldCenterX = (fortressChunkX + fortressChunkSize / 2) * 16;
        // The centre is the middle of the cell, so the whole wall falls inside it. Each chunk
        // draws only the fortress of its own cell.
        int worldCenterZ = (fortressChunkZ + fortressChunkSize / 2) * 16;

        // GENERATE FORTRESS WALL if this chunk is within range
        generateFortressSlice(limitedRegion, worldCenterX, worldCenterZ, minX, minZ, maxX, maxZ);

        // Medieval Towers & Crystal Spires (Random)
        // Use chunk seed
        Random chunkRandom = new Random(worldInfo.getSeed() + (long) chunkX * 7171 + (long) chunkZ * 31337);

        // Medieval Towers: Rare
        if (chunkRandom.nextInt(1000) < 15) { // 1.5% chance
            // The draw order is fixed: tower roll, tower x/z, spire roll, spire x/z. Adding a draw
            // shifts every later feature for existing seeds.
            int tX = minX + chunkRandom.nextInt(16);
            int tZ = minZ + chunkRandom.nextInt(16);
            generateMedievalPillar(limitedRegion, tX, tZ, chunkRandom);
        }

        // Crystal Spires: Less Common
        if (chunkRandom.nextInt(100) < 3) { // 3% chance
            int sX = minX + chunkRandom.nextInt(16);
            int sZ = minZ + chunkRandom.nextInt(16);
            generateSpireCrystal(limitedRegion, sX, sZ, chunkRandom);
        }
    }

    /**
     * fX and fZ are the fortress centre, and min/max bound the current chunk. Columns outside the
     * chunk are skipped, so each call writes only its own blocks.
     */
    private void generateFortressSlice(LimitedRegion region, int fX, int fZ, int minX, int minZ, int maxX, int maxZ) {
        int size = 50; // Radius of the wall system
        int height = 30;
        int yBase = 60; // Based on UnderWorldGenerator

        // Walls lie at fX +/- size and fZ +/- size; only the part inside this chunk is placed
        for (int x = fX - size; x <= fX + size; x++) {
            if (x < minX || x > maxX)
                continue;
            for (int z = fZ - size; z <= fZ + size; z++) {
                if (z < minZ || z > maxZ)
                    continue;

                // Check if on edge of the Square Ring (two blocks thick)
                boolean isEdgeX = Math.abs(x - fX) == size || Math.abs(x - fX) == size - 1;
                boolean isEdgeZ = Math.abs(z - fZ) == size || Math.abs(z - fZ) == size - 1;

                // Outer walls
                if (isEdgeX || isEdgeZ) {
                    for (int oy = 0; oy < 15; oy++) { // Wall height 15
                        // Banded brick pattern
                        Material mat = (oy % 4 == 0) ? Material.POLISHED_BLACKSTONE_BRICKS
                                : Material.CRACKED_POLISHED_BLACKSTONE_BRICKS;
                        region.setType(x, yBase + oy, z, mat);
                    }
                    // Crenellations on the outermost ring
                    if ((Math.abs(x - fX) == size || Math.abs(z - fZ) == size) && (x + z) % 2 == 0) {
                        region.setType(x, yBase + 15, z, Material.POLISHED_BLACKSTONE_BRICK_WALL);
                    }
                }

                // Keep floor (Inside the box)
                int kSize = 20; // Keep is smaller
                // The keep floor covers |dx| and |dz| up to 19, a 39x39 square. Its walls stand on
                // the ring at distance 19.
                if (Math.abs(x - fX) < kSize && Math.abs(z - fZ) < kSize) {
                    region.setType(x, yBase, z, Material.POLISHED_BLACKSTONE);
                    // Keep walls along its edge
                    if (Math.abs(x - fX) == kSize - 1 || Math.abs(z - fZ) == kSize - 1) {
                        for (int oy = 0; oy < height; oy++) {
                            // Windows sit at oy 10, 15, 20 and 25, on columns where x or z is a
                            // multiple of 5.
                            if (oy > 5 && oy % 5 == 0 && (x % 5 == 0 || z % 5 == 0)) {
                                region.setType(x, yBase + oy, z, Material.LIME_STAINED_GLASS); // Windows
                            } else {
                                region.setType(x, yBase + oy, z, Material.POLISHED_BLACKSTONE_BRICKS);
                            }
                        }
                        // The slab caps each keep wall at yBase + 30.
                        region.setType(x, yBase + height, z, Material.POLISHED_BLACKSTONE_BRICK_SLAB);
                    }
                }
            }
        }
    }

    /**
     * The base is fixed at y=60 and not read from the terrain.
     */
    private void generateMedievalPillar(LimitedRegion region, int x, int z, Random random) {
        int y = 60;
        // Height is 10 to 24. The lantern and flanges sit at y + height.
        int height = 10 + random.nextInt(15);

        // Base
        region.setType(x, y, z, Material.CHISELED_POLISHED_BLACKSTONE);
        region.setType(x + 1, y, z, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);
        region.setType(x - 1, y, z, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);
        region.setType(x, y, z + 1, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);
        region.setType(x, y, z - 1, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);

        // Shaft
        for (int i = 1; i < height; i++) {
            Material mat = (i % 5 == 0) ? Material.CHISELED_POLISHED_BLACKSTONE
                    : Material.POLISHED_BLACKSTONE_BRICK_WALL;
            region.setType(x, y + i, z, mat);
        }

        // Top
        region.setType(x, y + height, z, Material.SEA_LANTERN);
        // Flanges
        region.setType(x + 1, y + height, z, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);
        region.setType(x - 1, y + height, z, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);
        region.setType(x, y + height, z + 1, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);
        region.setType(x, y + height, z - 1, Material.POLISHED_BLACKSTONE_BRICK_STAIRS);
    }

    private void generateSpireCrystal(LimitedRegion region, int startX, int startZ, Random random) {
        // Height is 20 to 39.
        int height = 20 + random.nextInt(20);
        int yBase = 60;

        for (int h = 0; h < height; h++) {
            // Radius shrinks with height, minimum 1
            int r = Math.max(1, 4 - (h / 6));
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if ((x * x) + (z * z) <= r * r) {
                        // Lantern core, glass shell and tip
                        Material mat = (h < height - 2 && x == 0 && z == 0) ? Material.SEA_LANTERN
                                : Material.LIME_STAINED_GLASS;
                        region.setType(startX + x, yBase + h, startZ + z, mat);
                    }
                }
            }
        }
    }
}
