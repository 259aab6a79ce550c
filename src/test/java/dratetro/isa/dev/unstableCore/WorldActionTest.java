/*
 * Runs the plugin's world effects inside a live test server by moving simulated players, firing
 * events and advancing ticks, then checks blocks, entities, health and tags. The covered effects
 * are the portal wand, fake-player fighters, the chunk-ban shulker, totems bound to barrels, and
 * configurable regeneration. portals checks both the count and the shape of built portals, and
 * npcs, lastItem, held and tag read back the Citizens NPCs, dropped items and item tags the plugin
 * creates. The regeneration test edits config.yml between a stop and a fresh start, because the
 * plugin reads its config when the server starts.
 */
package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.*;

import dratetro.isa.dev.unstableCore.fakeplayer.traits.FighterTrait;

import java.io.File;
import java.util.Base64;
import java.util.List;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.RedstoneWire;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class WorldActionTest extends PluginTest {

    /** Counts portal blocks around (cx, cz), each with the axis given and framed by obsidian. */
    int portals(World w, int cx, int cz, int r, Axis axis) {
        // dx picks the two side neighbours in the portal's plane. For axis X, dx is 1 and the
        // sides are x-1 and x+1, so a block at (5,66,0) checks (4,66,0) and (6,66,0). For axis Z,
        // dx is 0 and the sides are z-1 and z+1.
        int n = 0, dx = axis == Axis.X ? 1 : 0;
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                // Only rows 66 to 68 are scanned, because a portal's inside is three blocks high
                // between the obsidian at 65 and at 69.
                for (int y = 66; y <= 68; y++) {
                    Block b = w.getBlockAt(x, y, z);
                    if (b.getType() != Material.NETHER_PORTAL) continue;
                    n++;
                    assertEquals(axis, ((Orientable) b.getBlockData()).getAxis());
                    assertEquals(Material.OBSIDIAN, w.getBlockAt(x, 65, z).getType());
                    assertEquals(Material.OBSIDIAN, w.getBlockAt(x, 69, z).getType());
                    // s takes only the values -1 and 1. Each side must be portal or obsidian, so a
                    // portal block next to air or stone fails the test.
                    for (int s = -1; s <= 1; s += 2) {
                        Material side = w.getBlockAt(x + s * dx, y, z + s * (1 - dx)).getType();
                        assertTrue(side == Material.NETHER_PORTAL || side == Material.OBSIDIAN);
                    }
                }
            }
        }
        return n;
    }

    List<NPC> npcs(World w) {
        // NPCs whose entity is null (not spawned) or in another world are skipped. Tests that use
        // get(0) and get(1) rely on the registry's sorted order following spawn order.
        return CitizensAPI.getNPCRegistry().sorted().stream()
                .filter(n -> n.getEntity() != null && n.getEntity().getWorld() == w).toList();
    }

    Item lastItem(World w) {
        // The tests take the newest drop to be the last Item in the world's entity list. With no
        // items at all, get(-1) throws.
        List<Entity> items = w.getEntities().stream().filter(e -> e instanceof Item).toList();
        return (Item) items.get(items.size() - 1);
    }

    ItemMeta held(Player p) { return p.getInventory().getItemInMainHand().getItemMeta(); }

    String tag(ItemMeta meta, String key) {
        return meta.getPersistentDataContainer().get(new NamespacedKey(plugin, key), PersistentDataType.STRING);
    }

    @Test
    void portalWandsBuildFramedPortalsNearestFirstAndTheInvaderWandAddsFighters() {
        Player alice = op("Alice");
        World w = alice.getWorld();
        run("Alice /unstable portal");
        run("Alice fish");
        // After 1 tick exactly one frame of 6 portal blocks stands within 8 blocks. By 10 ticks
        // there is a second frame (12 blocks), and by 1200 ticks there are 121 frames of 6 blocks
        // each within 110 blocks.
        run("tick 1");
        assertEquals(6, portals(w, 0, 0, 8, Axis.X), "the nearest spot first");
        run("tick 10");
        assertEquals(12, portals(w, 0, 0, 110, Axis.X));
        run("tick 1200");
        assertEquals(121 * 6, portals(w, 0, 0, 110, Axis.X));
        // The plain portal mode spawns no NPCs.
        assertTrue(npcs(w).isEmpty());

        Player bob = op("Bob");
        // Yaw 90 faces west, and the frame built there must lie along Z instead of X.
        run("Bob move 1000 65 1000 world 90 0");
        run("Bob /unstable portal players");
        run("Bob fish");
        run("tick 1");
        assertEquals(6, portals(w, 1000, 1000, 8, Axis.Z), "facing west turns the frame");
        // The "players" mode adds one fighter NPC close to the wand user.
        assertEquals(1, npcs(w).size());
        NPC npc = npcs(w).get(0);
        assertTrue(npc.getEntity() instanceof Player);
        assertNotNull(npc.getTrait(FighterTrait.class));
        assertTrue(npc.getEntity().getLocation().distance(bob.getLocation()) < 10);
    }

    @Test
    void portalWandLeavesBlocksInTheFrameUntouched() {
        Player alice = op("Alice");
        World w = alice.getWorld();
        // Every other column has a block at the frame's top row, so each clear spot has one beside it.
        for (int x = -106; x <= 108; x += 2) {
            for (int z = -106; z <= 108; z++) w.getBlockAt(x, 69, z).setType(Material.STONE);
        }
        run("Alice /unstable portal");
        run("Alice fish");
        run("tick 1200");
        // After every spot has had its chance, each stone must still be there, so the wand neither
        // replaced nor removed blocks in a frame.
        for (int x = -106; x <= 108; x += 2) {
            for (int z = -106; z <= 108; z++) assertEquals(Material.STONE, w.getBlockAt(x, 69, z).getType());
        }
    }

    @Test
    void fakePlayerWearsNetheriteFightsItsOwnerHealsAndIsCleared() {
        Player alice = op("Alice");
        World w = alice.getWorld();
        run("Alice /fakeplayers spawn 5");
        // Alice steps a short way off, so the hit within 3 ticks shows the bot attacking at a
        // distance the assertion message puts inside 3.5 blocks.
        run("Alice move 2.5 65 0.5");
        NPC npc = npcs(w).get(0);
        Player bot = (Player) npc.getEntity();
        assertEquals(5, npc.getTrait(FighterTrait.class).level);
        ItemStack helmet = bot.getInventory().getHelmet();
        assertEquals(Material.NETHERITE_HELMET, helmet.getType());
        assertTrue(helmet.getItemMeta().hasEnchant(Enchantment.PROTECTION));
        assertNotNull(((ArmorMeta) helmet.getItemMeta()).getTrim());
        assertEquals(Material.NETHERITE_SWORD, bot.getInventory().getItemInMainHand().getType());

        run("tick 3");
        assertTrue(alice.getHealth() < 20, "it attacks within 3.5 blocks");
        // The skin texture is stored Base64-encoded. The test decodes it and looks for the
        // expected profile name, and it also requires a signature.
        String textures = npc.data().get("player-skin-textures");
        assertTrue(new String(Base64.getDecoder().decode(textures)).contains("DuskRunner"));
        assertNotNull(npc.data().get("player-skin-signature"));

        // Health 8 of 20 makes the bot heal. After 2 ticks it has thrown one splash potion and has
        // 4 left.
        bot.setHealth(8);
        run("tick 2");
        ThrownPotion thrown = (ThrownPotion) w.getEntities().stream().filter(e -> e instanceof ThrownPotion).findFirst().orElseThrow();
        assertEquals(Material.SPLASH_POTION, thrown.getItem().getType());
        assertEquals(4, count(bot, Material.SPLASH_POTION));
        // With its only potion outside the hotbar, another bot eats an apple instead.
        run("Alice /fakeplayers spawn");
        // get(1) is the bot spawned just above, the second in registry order.
        Player other = (Player) npcs(w).get(1).getEntity();
        // Emptying slots 5 to 8 removes that bot's hotbar potions. It must then eat one enchanted
        // golden apple, leaving 2.
        for (int i = 5; i < 9; i++) other.getInventory().setItem(i, null);
        other.setHealth(8);
        run("tick 100");
        assertEquals(2, count(other, Material.ENCHANTED_GOLDEN_APPLE));

        run("Alice /fakeplayers clear");
        assertTrue(npcs(w).isEmpty());
        // clear removes the bot's entity from the world, not only its NPC.
        assertFalse(w.getEntities().contains(bot));
    }

    @Test
    void droppedChunkBanShulkerKicksNonOpsUntilPickedUpOrDestroyed() {
        Player alice = op("Alice");
        World w = alice.getWorld();
        Player dave = join("Dave");
        Player carol = join("Carol");
        // Block x 20 is in chunk 1 (20 >> 4), while the shulker lands in chunk 0 near Alice.
        // Moving Carol to x 10 (chunk 0) then checks the kick on entering the chunk.
        run("Carol move 20 65 0.5");
        run("Alice /chunkban give");
        run("Alice drop");
        run("tick 10");
        // Dave, without op, is in the chunk, and the periodic check removes him within 10 ticks.
        assertFalse(dave.isOnline(), "the 10-tick check");
        run("Carol move 10 65 0.5");
        assertFalse(carol.isOnline(), "entering the chunk");
        // A player joining inside a banned chunk is kicked at once, so join gives null.
        assertNull(join("Bob"), "joining there");

        // Firing the pickup event directly on the dropped shulker must lift the ban, so Bob can
        // join again.
        server.getPluginManager().callEvent(new EntityPickupItemEvent(alice, lastItem(w), 0));
        assertNotNull(join("Bob"));

        run("Alice /chunkban give");
        run("Alice drop");
        assertNull(join("Eve"));
        // A death event for the item entity counts as the shulker being destroyed and lifts the
        // ban too.
        server.getPluginManager().callEvent(new EntityDeathEvent(lastItem(w), List.of()));
        assertNotNull(join("Eve"));
    }

    @Test
    void chunkBanMatchesWorldAndBothChunkCoordinatesAndSparesOps() {
        Player alice = op("Alice");
        List<Player> others = List.of(join("Bob"), join("Carol"), join("Dave"));
        // Each other player differs from the banned chunk (world, chunk 0, 0) in exactly one way.
        // Bob is in another world with the same chunk coordinates, Carol is in chunk x 1, and Dave
        // is in chunk z 1 (20 >> 4 is 1).
        run("Bob move 20 65 5 UnderWorld");
        run("Carol move 20 65 5");
        run("Dave move 5 65 20");
        run("Alice /chunkban give");
        run("Alice drop");
        // Bob moves after the drop, so the move check also has to ignore a same-numbered chunk in
        // another world.
        run("Bob move 5 65 5");
        run("tick 10");
        assertTrue(alice.isOnline(), "ops bypass");
        for (Player p : others) assertTrue(p.isOnline(), p.getName());
    }

    @Test
    void totemBindsToBarrelUnbindsOnBreakAndPulsesRedstoneWhenPopped() {
        Player alice = join("Alice");
        World w = alice.getWorld();
        run("setblock world 3 65 0 BARREL");
        run("Alice give TOTEM_OF_UNDYING");
        run("Alice sneak");
        // Using the totem on a barrel while sneaking binds it. The totem gets Unbreaking, a
        // "world,x,y,z" location tag and an id that the barrel stores as well.
        run("Alice useblock 3 65 0");
        ItemMeta meta = held(alice);
        assertTrue(meta.hasEnchant(Enchantment.UNBREAKING));
        assertEquals("world,3,65,0", tag(meta, "totem_bind_location"));
        TileState barrel = (TileState) w.getBlockAt(3, 65, 0).getState();
        assertEquals(tag(meta, "totem_bind_id"), barrel.getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "barrel_bind_id"), PersistentDataType.STRING));
        assertNotNull(tag(meta, "totem_bind_id"));

        // Breaking the bound barrel clears the totem's id and its Unbreaking.
        run("Alice break 3 65 0");
        meta = held(alice);
        assertNull(tag(meta, "totem_bind_id"));
        assertFalse(meta.hasEnchant(Enchantment.UNBREAKING));

        run("setblock world 3 65 5 BARREL");
        run("setblock world 4 65 5 REDSTONE_WIRE");
        run("Alice useblock 3 65 5");
        // Damage 20 would kill Alice from full health, so the totem must pop. The wire beside the
        // barrel then reads power 15 and is back to 0 after 2 ticks.
        run("Alice damage 20");
        assertFalse(alice.isDead());
        assertEquals(15, ((RedstoneWire) w.getBlockAt(4, 65, 5).getBlockData()).getPower());
        run("tick 2");
        assertEquals(0, ((RedstoneWire) w.getBlockAt(4, 65, 5).getBlockData()).getPower());

        run("setblock world 3 65 10 BARREL");
        run("Alice give TOTEM_OF_UNDYING");
        run("Alice useblock 3 65 10");
        run("Alice damage 5");
        // With no wire next to this barrel, the pop places a redstone block instead, here at 3 65
        // 9.
        assertEquals(Material.REDSTONE_BLOCK, w.getBlockAt(3, 65, 9).getType(), "no wire: first air face");
    }

    @Test
    void customRegenHealsPerSecondAfterTheDelayOnlyWhenEnabled() throws Exception {
        Player alice = join("Alice");
        run("Alice damage 5");
        // With the default config, health stays at 15 after 200 ticks, so no regeneration runs.
        run("tick 200");
        assertEquals(15.0, alice.getHealth());

        // The server is stopped before the config is edited so that start() reads the new values.
        // The old Player object is then replaced by joining Alice again.
        server.stop();
        File file = new File(folder, "plugins/UnstableCore/config.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        yaml.set("regen.custom-enabled", true);
        yaml.set("regen.health-per-second", 2.0);
        yaml.set("regen.delay-ticks", 40);
        yaml.save(file);
        start();
        alice = join("Alice");
        run("Alice damage 5");
        run("tick 39");
        // At 39 ticks the 40-tick delay has not yet passed, so health is still 15.
        assertEquals(15.0, alice.getHealth());
        run("tick 20");
        // By 59 ticks one second's heal of 2.0 has been applied, 15 + 2 = 17. Later heals stop at
        // the 20.0 maximum.
        assertEquals(17.0, alice.getHealth(), 1e-9);
        run("tick 100");
        assertEquals(20.0, alice.getHealth());
    }
}
