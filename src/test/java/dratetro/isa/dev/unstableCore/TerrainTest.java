/*
 * Tests the UnderWorld and FarLands worlds: falling between the overworld and the UnderWorld, safe
 * landing, portal creation, cancelled natural spawns, building and breaking kept to ops, generated
 * terrain layers, fortress walls at cell edges, guardians for chests in new chunks, and FarLands
 * cell layering. at reads a block type by world name. call fires an event through the plugin
 * manager and returns it, so the test can read what the listeners changed.
 */
package dratetro.isa.dev.unstableCore;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class TerrainTest extends PluginTest {

    /**
     * Looks the world up by name on every call, so it also works after a world was made by the
     * plugin.
     */
    Material at(String world, int x, int y, int z) { return server.getWorld(world).getBlockAt(x, y, z).getType(); }

    <T extends org.bukkit.event.Event> T call(T event) {
        // Listeners change the event in place, so the same object is returned for inspection.
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void underWorldFallReturnSafeLandingPortalsAndSpawns() {
        Player bob = join("Bob");
        World uw = server.getWorld("UnderWorld");
        run("Bob move 5 -70 7");
        assertEquals("world", bob.getWorld().getName());
        // -70 keeps Bob in the overworld, and one block lower, at -71, drops him to y 320 in the
        // UnderWorld with the same x and z.
        run("Bob move 5 -71 7");
        assertEquals(new Location(uw, 5, 320, 7), bob.getLocation());
        assertTrue(bob.hasPotionEffect(PotionEffectType.BLINDNESS) && bob.hasPotionEffect(PotionEffectType.DARKNESS));
        // Rising past 320 in the UnderWorld returns him to y 100 in the overworld.
        run("Bob move 5 321 7");
        assertEquals(new Location(server.getWorld("world"), 5, 100, 7), bob.getLocation());

        bob.teleport(new Location(uw, 0, 0, 0));
        // A teleport to y 0 is raised to the surface, here y 62 at 0,0.
        assertEquals(new Location(uw, 0, 62, 0), bob.getLocation());
        // Portals may not be created when the destination is in the UnderWorld, but may be when it
        // is in the overworld.
        assertFalse(call(new PlayerPortalEvent(bob, bob.getLocation(), new Location(uw, 9, 70, 9))).getCanCreatePortal());
        assertTrue(call(new PlayerPortalEvent(bob, bob.getLocation(), new Location(server.getWorld("world"), 9, 70, 9)))
                .getCanCreatePortal());

        WitherSkeleton mob = uw.spawn(new Location(uw, 0, 70, 0), WitherSkeleton.class);
        assertTrue(uw.getEntities().contains(mob), "custom spawns go through");
        // A spawn through the API goes through, but a NATURAL spawn event is cancelled.
        assertTrue(call(new CreatureSpawnEvent(mob, CreatureSpawnEvent.SpawnReason.NATURAL)).isCancelled());
    }

    @Test
    void onlyOpsBuildOrBreakInTheUnderWorld() {
        Player bob = join("Bob");
        join("Carol");
        op("Alice");
        run("Bob move 0.5 65 0.5 UnderWorld");
        run("Alice move 0.5 65 0.5 UnderWorld");
        run("Bob place 1 70 1 STONE");
        assertEquals(AIR, at("UnderWorld", 1, 70, 1));
        assertEquals(P + "§cYou cannot build in the UnderWorld.", last(bob));
        // y -63 is the blackstone layer just above the bedrock at -64.
        run("Bob break 1 -63 1");
        assertEquals(BLACKSTONE, at("UnderWorld", 1, -63, 1));
        assertEquals(P + "§cYou cannot break blocks in the UnderWorld.", last(bob));

        run("Alice place 1 70 1 STONE");
        run("Alice break 1 -63 1");
        assertEquals(STONE, at("UnderWorld", 1, 70, 1));
        assertEquals(AIR, at("UnderWorld", 1, -63, 1));
        run("Carol place 1 70 1 STONE");
        // Carol never left the overworld, so her placement there succeeds.
        assertEquals(STONE, at("world", 1, 70, 1), "other worlds are open to all");
    }

    @Test
    void underWorldTerrainKeepAndChestGuardians() {
        World uw = server.getWorld("UnderWorld");
        // Samples every third column from 300 to 315 on both axes.
        for (int x = 300; x < 316; x += 3) {
            for (int z = 300; z < 316; z += 3) {
                assertEquals(BEDROCK, at("UnderWorld", x, -64, z));
                int top = uw.getHighestBlockAt(x, z).getY();
                // The surface stays within y 56 to 64 and is mud, mycelium or soul sand, with
                // solid blackstone from -63 up to it.
                assertTrue(top >= 56 && top <= 64, "surface at " + top);
                assertTrue(Set.of(MUD, MYCELIUM, SOUL_SAND).contains(at("UnderWorld", x, top, z)));
                for (int y = -63; y < top; y++) assertEquals(BLACKSTONE, at("UnderWorld", x, y, z));
            }
        }
        // 512,512 is the centre of cell 0, where the keep floor is.
        assertEquals(POLISHED_BLACKSTONE, at("UnderWorld", 512, 60, 512), "keep floor");

        Chunk chunk = uw.getChunkAt(20, 20);
        // Fills the whole y 80 layer of chunk 20,20 with chests, so any guardians must stand on
        // top of them.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.getBlock(x, 80, z).setType(CHEST);
        // With the new-chunk flag false, no guardians appear; the same chunk with the flag true
        // gets them.
        call(new ChunkLoadEvent(chunk, false));
        assertTrue(uw.getEntities().isEmpty(), "only new chunks get guardians");
        call(new ChunkLoadEvent(chunk, true));
        List<Entity> guards = uw.getEntities();
        assertFalse(guards.isEmpty());
        for (Entity e : guards) {
            WitherSkeleton g = (WitherSkeleton) e;
            assertEquals("§cUnderWorld Guardian", g.getCustomName());
            // Guardians stand at y 81, one block above the chest layer.
            assertEquals(81, g.getLocation().getBlockY());
            assertEquals(DIAMOND_HELMET, g.getEquipment().getItem(EquipmentSlot.HEAD).getType());
            assertEquals(DIAMOND_BOOTS, g.getEquipment().getItem(EquipmentSlot.FEET).getType());
        }
    }

    @Test
    void fortressWallsRingTheCellCentreAtDistance50And49() {
        // Cell 0 is centred on 512,512: walls on all four sides at 462-463 and 561-562.
        for (int d : new int[] {462, 463, 561, 562}) {
            // Walls are two blocks thick: 512 - 50 = 462 and 512 - 49 = 463 on the low side, 512 +
            // 49 = 561 and 512 + 50 = 562 on the high side.
            assertEquals(POLISHED_BLACKSTONE_BRICKS, at("UnderWorld", d, 60, 540));
            assertEquals(CRACKED_POLISHED_BLACKSTONE_BRICKS, at("UnderWorld", d, 61, 540));
            assertEquals(POLISHED_BLACKSTONE_BRICKS, at("UnderWorld", d, 64, 540));
            assertEquals(CRACKED_POLISHED_BLACKSTONE_BRICKS, at("UnderWorld", 540, 70, d));
        }
        // One block outside each wall is air, so the wall is exactly two blocks wide.
        for (int d : new int[] {461, 464, 560, 563}) {
            assertEquals(AIR, at("UnderWorld", d, 70, 540));
            assertEquals(AIR, at("UnderWorld", 540, 70, d));
        }
        // At y 75 the wall is topped with brick wall blocks.
        assertEquals(POLISHED_BLACKSTONE_BRICK_WALL, at("UnderWorld", 562, 75, 540));
        // The keep wall is at 531, 19 blocks from the centre, with air at 532.
        assertEquals(POLISHED_BLACKSTONE_BRICKS, at("UnderWorld", 531, 70, 512), "keep wall");
        assertEquals(AIR, at("UnderWorld", 532, 70, 512));
        // Chunks at negative x and z belong to cell -1, centred on -512,-512.
        assertEquals(CRACKED_POLISHED_BLACKSTONE_BRICKS, at("UnderWorld", -462, 70, -512));
        // For the centre -512: -512 + 50 = -462 and -512 + 49 = -463 are wall, and -461 is air.
        assertEquals(CRACKED_POLISHED_BLACKSTONE_BRICKS, at("UnderWorld", -463, 70, -512));
        assertEquals(AIR, at("UnderWorld", -461, 70, -512));
    }

    @Test
    void farLandsCellsAreLayeredOverABedrockFloorAndSomeAreEmpty() {
        Set<Material> seen = EnumSet.noneOf(Material.class);
        int empty = 0;
        // A 2 x 2 block of chunk columns, each split into 16-high sections from -64 up to 219.
        for (int cx = 0; cx < 32; cx += 16) {
            for (int cz = 0; cz < 32; cz += 16) {
                for (int cy = -64; cy < 220; cy += 16) {
                    boolean solid = false;
                    for (int x = cx; x < cx + 16; x++) {
                        for (int z = cz; z < cz + 16; z++) {
                            for (int y = cy; y < cy + 16; y++) {
                                Material m = at("FarLands", x, y, z);
                                // y -64 is bedrock in every column.
                                if (y == -64) {
                                    assertEquals(BEDROCK, m);
                                } else if (m != AIR) {
                                    solid = true;
                                    seen.add(m);
                                    // Layer rule: above 200 grass, 191 to 200 dirt, below 40
                                    // deepslate; in between, stone where y / 8 is even and
                                    // cobblestone where it is odd, so y 64 gives 8, stone, and y
                                    // 72 gives 9, cobblestone.
                                    assertEquals(y > 200 ? GRASS_BLOCK : y > 190 ? DIRT : y < 40 ? DEEPSLATE
                                            : y / 8 % 2 == 0 ? STONE : COBBLESTONE, m, "y " + y);
                                }
                            }
                        }
                    }
                    // A section counts as empty only when it holds no solid block and is not the
                    // bedrock section.
                    if (!solid && cy > -64) empty++;
                }
            }
        }
        // All five layer materials must show up across the sampled sections.
        assertEquals(EnumSet.of(GRASS_BLOCK, DIRT, STONE, COBBLESTONE, DEEPSLATE), seen);
        assertTrue(empty > 0);
    }
}
