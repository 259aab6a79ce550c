/*
 * Exercises the plugin's item tools on the test server: stasis rods bound at tripwire hooks, the
 * three orbital wands, the arrow orbital, the arrow wand and the wolf rod. Each test gives or
 * builds the item and uses it. It then advances time with tick commands or a real sleep, and
 * inspects the entities in world or the player's position and held item.
 */
package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Wolf;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class ItemActionTest extends PluginTest {

    <T extends Entity> List<T> all(Class<T> type) {
        return server.getWorld("world").getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    Material held(Player p) { return p.getInventory().getItemInMainHand().getType(); }

    /**
     * Places a tripwire hook at hookX 65 0 and gives a plain rod and two ender pearls. It then
     * uses the hook; callers expect this to bind a chamber and spend one pearl.
     */
    Player binder(String name, int hookX) {
        Player p = join(name);
        run("setblock world " + hookX + " 65 0 TRIPWIRE_HOOK");
        p.getInventory().setItemInMainHand(new ItemStack(Material.FISHING_ROD));
        run(name + " give ENDER_PEARL 2");
        run(name + " useblock " + hookX + " 65 0");
        return p;
    }

    @Test
    void stasisRodBindsAChamberAndPullsOnce() throws InterruptedException {
        Player alice = binder("Alice", 3);
        assertEquals(1, count(alice, Material.ENDER_PEARL));
        // displayName is an Adventure component, so it is turned back into a § string before the
        // text check.
        String name = LegacyComponentSerializer.legacySection().serialize(alice.getInventory().getItemInMainHand().getItemMeta().displayName());
        assertTrue(name.contains("⚡ Stasis: "), name);
        assertEquals(1, plugin.getStasisManager().getChamberCount(alice.getUniqueId()));

        run("Alice move 40 65 40");
        // Thread.sleep rather than a tick command, so this wait passes in wall-clock time; 1100 ms
        // is just over a second.
        Thread.sleep(1100);
        run("Alice fish");
        // Fishing pulls Alice from 40 65 40 back to the hook block at x 3, z 0, uses up the rod
        // and deletes the chamber.
        assertEquals(3, alice.getLocation().getBlockX());
        assertEquals(0, alice.getLocation().getBlockZ());
        assertEquals(Material.AIR, held(alice));
        assertEquals(0, plugin.getStasisManager().getChamberCount(alice.getUniqueId()));
    }

    @Test
    void stasisLimitIsPerPlayerAndAPullIsOneShot() throws InterruptedException {
        plugin.getConfig().set("stasis.max-per-player", 1);
        plugin.saveConfig();
        run("/unstable reload");
        Player alice = binder("Alice", 3);
        ItemStack rod = alice.getInventory().getItemInMainHand().clone();
        Player bob = binder("Bob", 6);
        assertTrue(bob.getInventory().getItemInMainHand().hasItemMeta(), "another player's chamber is not counted");

        Thread.sleep(1100);
        alice.getInventory().setItemInMainHand(new ItemStack(Material.FISHING_ROD));
        // Alice already holds one chamber, so with max-per-player 1 this bind at Bob's hook must
        // fail: the rod stays plain and no pearl is spent.
        run("Alice useblock 6 65 0");
        assertFalse(alice.getInventory().getItemInMainHand().hasItemMeta());
        assertEquals(1, count(alice, Material.ENDER_PEARL));

        Player carol = join("Carol");
        carol.getInventory().setItemInMainHand(rod.clone());
        run("Carol move 20 65 20");
        // Carol fishes Bob with a copy of Alice's rod, so Bob is sent to Alice's chamber at x 3
        // while Carol stays at x 20 and loses the rod.
        server.fish(carol, bob);
        assertEquals(3, bob.getLocation().getBlockX(), "the hooked player goes instead");
        assertEquals(20, carol.getLocation().getBlockX());
        assertEquals(Material.AIR, held(carol));

        bob.getInventory().setItemInMainHand(rod);
        run("Bob move 30 65 30");
        // The original rod points at the same chamber, which the pull above consumed, so Bob stays
        // at x 30.
        run("Bob fish");
        assertEquals(30, bob.getLocation().getBlockX(), "the chamber is used up");
    }

    @Test
    void nukeDropsFiveRingsOfTntAboveTheAimedPoint() {
        Player alice = op("Alice");
        run("Alice /orbital nuke");
        run("Alice move 0.5 65 0.5 world 0 90");
        run("Alice use");
        assertEquals(Material.AIR, held(alice));
        run("tick 1");
        // Six TNT exist after the first tick and 18 after six ticks, so the rings appear over
        // successive ticks rather than all at once.
        assertEquals(6, all(TNTPrimed.class).size());
        run("tick 5");
        assertEquals(18, all(TNTPrimed.class).size());
        run("tick 40");
        Map<Integer, Integer> perFuse = new TreeMap<>();
        for (TNTPrimed t : all(TNTPrimed.class)) {
            perFuse.merge(t.getFuseTicks(), 1, Integer::sum);
            double r = Math.hypot(t.getLocation().getX() - 0.5, t.getLocation().getZ() - 0.5);
            // Fuse and radius follow fuse = 80 + 4r: the 6-TNT ring at radius 2.5 has fuse 90, and
            // the 30-TNT ring at 12.5 has fuse 130.
            assertEquals((t.getFuseTicks() - 80) / 4.0, r, 1e-6);
            assertEquals(115, t.getLocation().getY(), 0.1);
            assertSame(alice, t.getSource());
        }
        assertEquals(Map.of(90, 6, 100, 12, 110, 18, 120, 24, 130, 30), perFuse);
    }

    @Test
    void witherAndStabStrikesAndTheTaggedSkullRadius() {
        Player alice = op("Alice");
        run("Alice move 0.5 65 0.5 world 0 90");
        run("Alice /orbital wither");
        run("Alice use");
        assertEquals(Material.AIR, held(alice));
        run("tick 1");
        // 48 skulls exist after one tick and 468 after eleven, every one charged and carrying the
        // wither_detector tag.
        assertEquals(48, all(WitherSkull.class).size());
        run("tick 10");
        List<WitherSkull> skulls = all(WitherSkull.class);
        assertEquals(468, skulls.size());
        NamespacedKey tag = new NamespacedKey(plugin, "wither_detector");
        for (WitherSkull s : skulls) {
            assertTrue(s.isCharged());
            assertTrue(s.getPersistentDataContainer().has(tag, PersistentDataType.BOOLEAN));
        }
        ExplosionPrimeEvent tagged = new ExplosionPrimeEvent(skulls.get(0), 1F, false);
        ExplosionPrimeEvent plain = new ExplosionPrimeEvent(server.getWorld("world").spawn(alice.getLocation(), WitherSkull.class), 1F, false);
        server.getPluginManager().callEvent(tagged);
        server.getPluginManager().callEvent(plain);
        // Firing ExplosionPrimeEvent shows a tagged skull's radius raised to 8, while an untagged
        // skull spawned by hand keeps the 1 it was primed with.
        assertEquals(8F, tagged.getRadius());
        assertEquals(1F, plain.getRadius());

        run("Alice /orbital stab");
        run("Alice use");
        List<TNTPrimed> column = all(TNTPrimed.class);
        // 384 is one TNT per block height from -64 to 319 inclusive; the distinct-Y count shows no
        // height is doubled or skipped.
        assertEquals(384, column.size());
        assertEquals(384, column.stream().mapToInt(t -> t.getLocation().getBlockY()).distinct()
                .filter(y -> y >= -64 && y <= 319).count());
        for (TNTPrimed t : column) {
            assertEquals(0, t.getLocation().getBlockX());
            assertEquals(0, t.getLocation().getBlockZ());
            assertEquals(20, t.getFuseTicks());
        }
        assertEquals(Material.AIR, held(alice));
    }

    @Test
    void arrowOrbitalFiresUntilThePlayerLeavesTheBlock() {
        Player alice = join("Alice");
        run("Alice /arroworbital");
        run("tick 5");
        // Two arrows after five ticks; a move that stays inside the same block keeps the stream
        // going, adding one more in four ticks.
        assertEquals(2, all(Arrow.class).size());
        run("Alice move 0.9 65 0.1");
        run("tick 4");
        assertEquals(3, all(Arrow.class).size());
        for (Arrow a : all(Arrow.class)) {
            assertSame(alice, a.getShooter());
            assertEquals(4.0, a.getVelocity().getZ(), 1e-6);
        }
        // Moving to x 1.5 leaves the starting block, so twenty more ticks add no arrows.
        run("Alice move 1.5 65 0.5");
        run("tick 20");
        assertEquals(3, all(Arrow.class).size());
    }

    @Test
    void arrowWandFiresFiftyArrowsTwentyBlocksAhead() {
        Player alice = op("Alice");
        run("Alice /arrowwand");
        run("Alice use");
        List<Arrow> arrows = all(Arrow.class);
        assertEquals(50, arrows.size());
        for (Arrow a : arrows) {
            assertEquals(20.5, a.getLocation().getZ(), 1e-6);
            assertEquals(10.0, a.getDamage());
            assertSame(alice, a.getShooter());
        }
        assertEquals(Material.AIR, held(alice));
    }

    @Test
    void wolfRodSummonsAnArmouredTamedPack() {
        Player alice = join("Alice");
        run("Alice /wolf");
        run("Alice move 0.5 65 0.5 world 0 90");
        run("Alice use");
        assertEquals(Material.AIR, held(alice));
        List<Wolf> wolves = all(Wolf.class);
        assertEquals(25, wolves.size());
        // Armour is absent right after spawning and expected only after one tick, together with
        // taming, both effects and a place within 2 blocks of Alice.
        assertNull(wolves.get(0).getEquipment().getItem(EquipmentSlot.BODY));
        run("tick 1");
        for (Wolf w : wolves) {
            assertTrue(w.isTamed());
            assertSame(alice, w.getOwner());
            assertTrue(w.hasPotionEffect(PotionEffectType.STRENGTH) && w.hasPotionEffect(PotionEffectType.SPEED));
            assertEquals(Material.WOLF_ARMOR, w.getEquipment().getItem(EquipmentSlot.BODY).getType());
            assertTrue(w.getLocation().distance(alice.getLocation()) < 2);
        }
    }
}
