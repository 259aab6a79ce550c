/*
 * Checks the plugin's item-giving and admin commands by sending them as players or from the
 * console, then reading the last chat reply and the items handed out. Each command gets a success
 * test and a rules test covering the permission refusal, usage replies for missing or unknown
 * arguments, and the players-only refusal. Item checks go through find and tags, which read the
 * persistent-data tags the commands put on the items. Fake-player checks go through bots and
 * level, which tie bot entities back to their Citizens NPCs.
 */
package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import dratetro.isa.dev.unstableCore.fakeplayer.traits.FighterTrait;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class ToolCommandTest extends PluginTest {
    /**
     * Scans the whole contents array and returns the first stack of that material, or null when
     * there is none. Empty slots are filtered out first so that getType is never called on null.
     */
    static ItemStack find(Player p, Material type) {
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .filter(s -> s.getType() == type).findFirst().orElse(null);
    }

    /**
     * Expects the item to be present: a missing item makes find return null, and this line then
     * throws NullPointerException.
     */
    static PersistentDataContainer tags(Player p, Material type) {
        return find(p, type).getItemMeta().getPersistentDataContainer();
    }

    /**
     * Bots are told apart from joined players by being Player entities in "world" that report
     * themselves not online. The list keeps the world's entity order.
     */
    List<Player> bots() {
        return server.getWorld("world").getEntities().stream()
                .filter(e -> e instanceof Player p && !p.isOnline()).map(e -> (Player) e).toList();
    }

    /**
     * Finds the bot's NPC by entity identity and reads its FighterTrait level. orElseThrow fails
     * the test when no NPC owns the entity.
     */
    static int level(Player bot) {
        return CitizensAPI.getNPCRegistry().sorted().stream().filter(n -> n.getEntity() == bot).findFirst()
                .orElseThrow().getTrait(FighterTrait.class).level;
    }

    @Test
    void orbitalGivesRodTaggedWithType() {
        Player alice = op("Alice");
        // The mixed-case "STAB" checks that the type is stored lowercased, so it must come back as
        // "stab".
        for (String type : new String[] {"nuke", "wither", "STAB"}) {
            // The inventory is emptied each round so that find sees only the rod from this round.
            alice.getInventory().clear();
            run("Alice /orbital " + type);
            assertEquals(type.toLowerCase(), tags(alice, Material.FISHING_ROD)
                    .get(UnstableCore.ORBITAL_KEY, PersistentDataType.STRING));
        }
    }

    @Test
    void orbitalRules() {
        Player bob = join("Bob");
        run("Bob /orbital nuke");
        assertEquals(P + "No permission.", last(bob));
        Player alice = op("Alice");
        run("Alice /orbital");
        assertEquals(P + "Usage: /orbital <nuke|wither|stab>", last(alice));
        run("Alice /orbital laser");
        assertEquals(P + "Usage: /orbital <nuke|wither|stab>", last(alice));
        // Neither the refused command nor the malformed ones may hand out a rod.
        assertNull(find(bob, Material.FISHING_ROD));
        assertNull(find(alice, Material.FISHING_ROD));
        console("/orbital nuke", "Only players can use this command.");
    }

    @Test
    void cannonAddListRemove() {
        Player alice = op("Alice");
        run("Alice /cannon add c1");
        assertEquals(P + "Cannon c1 set at your location.", last(alice));
        // Adding c1 a second time after moving replaces the entry instead of adding another, so
        // the list shows one cannon at 12, 70, -5.
        run("Alice move 12 70 -5");
        run("Alice /cannon add c1");
        run("Alice /cannon list");
        // The last two messages are the count header and the single entry line.
        List<String> m = alice.getMessages();
        assertEquals(List.of(P + "Cannons (1):", P + "§7- §fc1 §8[world @ 12, 70, -5]"), m.subList(m.size() - 2, m.size()));
        run("Alice /cannon remove c1");
        assertEquals(P + "Cannon c1 removed.", last(alice));
        run("Alice /cannon list");
        assertEquals(P + "No cannons set.", last(alice));
    }

    @Test
    void cannonRules() {
        Player bob = join("Bob");
        run("Bob /cannon list");
        assertEquals(P + "No permission.", last(bob));
        Player alice = op("Alice");
        run("Alice /cannon");
        assertEquals(P + "Usage: /cannon <add|remove|list> [id]", last(alice));
        run("Alice /cannon add");
        assertEquals(P + "Usage: /cannon add <id>", last(alice));
        run("Alice /cannon remove");
        assertEquals(P + "Usage: /cannon remove <id>", last(alice));
        run("Alice /cannon remove c9");
        assertEquals(P + "No cannon found with ID: c9", last(alice));
        // An unknown subcommand falls back to the general usage line, not an error of its own.
        run("Alice /cannon fire");
        assertEquals(P + "Usage: /cannon <add|remove|list> [id]", last(alice));
        console("/cannon add c1", "Only players can use this command.");
        // Every add in this test was refused, so the list must still be empty.
        run("Alice /cannon list");
        assertEquals(P + "No cannons set.", last(alice));
    }

    @Test
    void fakePlayersSpawnWithLevelAndClear() {
        Player alice = op("Alice");
        run("Alice /fakeplayers spawn 5");
        assertEquals(P + "Spawned a level 5 fake player.", last(alice));
        // No level is given, so the second bot is expected at level 3. The list [5, 3] also
        // assumes that bots appear in spawn order.
        run("Alice /fakeplayers spawn");
        assertEquals(List.of(5, 3), bots().stream().map(ToolCommandTest::level).toList());
        run("Alice /fakeplayers clear");
        assertEquals(P + "Cleared all fake players.", last(alice));
        assertEquals(List.of(), bots());
    }

    @Test
    void fakePlayersRules() {
        Player bob = join("Bob");
        run("Bob /fakeplayers spawn");
        assertEquals(P + "No permission.", last(bob));
        Player alice = op("Alice");
        run("Alice /fakeplayers");
        assertEquals(P + "Usage: /fakeplayers <spawn [level]|clear>", last(alice));
        // A non-numeric level gets the spawn-specific usage line, not the general one.
        run("Alice /fakeplayers spawn strong");
        assertEquals(P + "Usage: /fakeplayers spawn [level]", last(alice));
        run("Alice /fakeplayers dance");
        assertEquals(P + "Usage: /fakeplayers <spawn [level]|clear>", last(alice));
        console("/fakeplayers spawn", "Only players can use this command.");
        assertEquals(List.of(), bots());
    }

    @Test
    void chunkBanGiveAndClear() {
        Player alice = op("Alice");
        run("Alice /chunkban give");
        assertEquals(P + "You received a Chunk Ban shulker.", last(alice));
        assertEquals((byte) 1, tags(alice, Material.BLACK_SHULKER_BOX)
                .get(new NamespacedKey(plugin, "chunk_ban"), PersistentDataType.BYTE));
        // The dropped shulker is what makes a chunk ban active, which is why clear reports 1.
        run("Alice drop");
        run("Alice /chunkban clear");
        assertEquals(P + "Cleared 1 active chunk bans.", last(alice));
        Player bob = join("Bob");
        // Bob joins after the clear and is still online 10 ticks later, so the cleared ban no
        // longer kicks anyone.
        run("tick 10");
        assertNotNull(bob);
        assertTrue(bob.isOnline());
    }

    @Test
    void chunkBanUsage() {
        // Alice is only joined here, without op, yet she gets usage replies rather than a
        // permission refusal.
        Player alice = join("Alice");
        run("Alice /chunkban");
        assertEquals(P + "Usage: /chunkban <give|clear>", last(alice));
        run("Alice /chunkban take");
        assertEquals(P + "Usage: /chunkban <give|clear>", last(alice));
        assertNull(find(alice, Material.BLACK_SHULKER_BOX));
    }

    @Test
    void arrowWandGivesTaggedWand() {
        Player alice = op("Alice");
        run("Alice /arrowwand");
        ItemStack wand = find(alice, Material.FISHING_ROD);
        assertEquals("§6§lArrow Orbital Wand", wand.getItemMeta().getDisplayName());
        assertTrue(wand.getItemMeta().getPersistentDataContainer()
                .has(UnstableCore.ARROW_ORBITAL_KEY, PersistentDataType.BYTE));
    }

    @Test
    void arrowWandNeedsAdmin() {
        Player bob = join("Bob");
        run("Bob /arrowwand");
        assertNull(find(bob, Material.FISHING_ROD));
        // Unlike the other refusals, this expected reply has no P prefix.
        assertEquals("No permission.", last(bob));
    }

    @Test
    void wolfGivesSummonerRod() {
        // A player without op still gets the summoner rod.
        Player alice = join("Alice");
        run("Alice /wolf");
        assertEquals(P + "You received a Wolf Pack Summoner.", last(alice));
        assertTrue(tags(alice, Material.FISHING_ROD).has(new NamespacedKey(plugin, "wolf_pack_rod"), PersistentDataType.BYTE));
    }
}
