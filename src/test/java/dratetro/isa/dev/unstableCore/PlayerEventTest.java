/*
 * Tests the plugin's event listeners: nick-based join, quit and chat lines, the configured default
 * max health applied on join, the immortality floor and totem handling, permanent death bans whose
 * death message and sound only reach nearby players, advancement messages limited to 100 blocks,
 * and soul-link rescue. config writes a key, saves and runs /unstable reload, so the listeners use
 * the new value for the rest of the test. assertAt compares the three coordinates with a 1e-9
 * tolerance.
 */
package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.*;

import net.kyori.adventure.text.Component;

import org.bukkit.BanList;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerEventTest extends PluginTest {

    /**
     * Sets the value, saves it and then reloads, in that order, so the plugin works with the
     * changed setting from the next line on.
     */
    void config(String key, Object value) {
        plugin.getConfig().set(key, value);
        plugin.saveConfig();
        run("/unstable reload");
    }

    void assertAt(Player p, double x, double y, double z) {
        assertEquals(x, p.getLocation().getX(), 1e-9);
        assertEquals(y, p.getLocation().getY(), 1e-9);
        assertEquals(z, p.getLocation().getZ(), 1e-9);
    }

    @Test
    void nickedPlayerJoinQuitAndChatLinesNameTheNick() {
        // Set before anyone joins, so both joins below are expected to get a 30.0 max health.
        config("health.default-max", 30.0);
        join("Alice");
        Player bob = join("Bob");
        run("Alice /nick &cFox");
        // The output size is taken before the quit, so only lines from the quit and the rejoin are
        // searched.
        int from = server.getOutput().size();
        run("quit Alice");
        // Rejoining under the same name keeps the nick, and the join line names it.
        Player alice = join("Alice");
        var lines = server.getOutput().subList(from, server.getOutput().size());
        assertTrue(lines.contains("[broadcast] §cFox left the server"));
        assertTrue(lines.contains("[broadcast] §cFox joined the server"));
        assertFalse(lines.stream().anyMatch(l -> l.contains("Alice left") || l.contains("Alice joined")));
        assertEquals(30.0, alice.getMaxHealth());
        assertEquals(30.0, bob.getMaxHealth(), "an un-nicked join gets it too");

        run("Alice chat hi &lthere");
        // The chat line is built from the prefix, the coloured nick and the message with its &
        // codes turned into § codes.
        assertEquals("§8[§cUnstable§8] §7§cFox: §fhi §lthere", last(bob));
        // No vanilla "<Alice>" line appears, so the server's own chat format is replaced.
        assertFalse(server.getOutput().stream().anyMatch(l -> l.contains("<Alice>")));
    }

    @Test
    void immortalPlayerKeepsMinHealthUnlessHoldingATotem() {
        Player alice = op("Alice");
        run("Alice /immortal");
        run("Alice damage 50");
        assertEquals(0.5, alice.getHealth());
        assertFalse(alice.isDead());

        // With a totem in the off hand, the lethal hit uses up the totem, which empties the slot
        // to AIR, instead of relying on the floor.
        alice.getInventory().setItemInOffHand(new ItemStack(Material.TOTEM_OF_UNDYING));
        run("Alice damage 50");
        assertEquals(Material.AIR, alice.getInventory().getItemInOffHand().getType(), "the totem pops");
        assertFalse(alice.isDead());
    }

    @Test
    void immortalityFloorAppliesOnlyBelowItAndTotemOnlyWithSmartTotem() {
        Player alice = op("Alice");
        run("Alice /immortal");
        run("Alice damage 5");
        // 20 - 5 = 15 stays above the floor, so the hit is taken in full.
        assertEquals(15.0, alice.getHealth(), "a hit leaving more than the floor is taken");

        // With smart-totem off, a totem in the main hand is left untouched and the 0.5 floor
        // applies instead.
        config("immortality.smart-totem", false);
        alice.getInventory().setItemInMainHand(new ItemStack(Material.TOTEM_OF_UNDYING));
        run("Alice damage 50");
        assertEquals(0.5, alice.getHealth());
        assertEquals(Material.TOTEM_OF_UNDYING, alice.getInventory().getItemInMainHand().getType());

        run("Alice /immortal");
        // The totem is cleared so nothing saves her once immortality is toggled off.
        alice.getInventory().setItemInMainHand(null);
        run("Alice damage 50");
        assertTrue(alice.isDead(), "toggled off again");
    }

    @Test
    void deathBansKicksAndSendsTheMessageOnlyNearby() {
        // %player% in the configured reason is replaced with the dead player's name.
        config("death-ban.reason", "%player% is gone");
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        Player dave = join("Dave");
        // Bob is about 60 blocks away, Carol about 300 and Dave about 700: the death message
        // reaches only Bob, and the wither sound reaches Bob and Carol but not Dave.
        run("Bob move 60 65 0.5");
        run("Carol move 300 65 0.5");
        run("Dave move 700 65 0.5");

        run("Alice damage 50");
        var ban = server.getBanList(BanList.Type.NAME).getBanEntry("Alice");
        assertEquals("Alice is gone", ban.getReason());
        // A null expiration makes the ban permanent.
        assertNull(ban.getExpiration());
        assertFalse(alice.isOnline());
        assertTrue(server.getOutput().stream().anyMatch(l -> l.startsWith("[kick] Alice:")));
        // The ban notice reaches Carol even though she is outside the death-message range.
        assertEquals(P + "Alice has been permanently banned.", last(carol));

        assertTrue(bob.getMessages().contains("Alice died"));
        assertFalse(carol.getMessages().contains("Alice died"));
        assertFalse(server.getOutput().contains("[broadcast] Alice died"));
        // The console still logs the death, under a "[Proximity Death]" tag.
        assertTrue(server.getOutput().contains("[UnstableCore] [Proximity Death] Alice died"));

        assertTrue(bob.getSounds().contains(Sound.ENTITY_WITHER_SPAWN));
        assertTrue(carol.getSounds().contains(Sound.ENTITY_WITHER_SPAWN));
        assertFalse(dave.getSounds().contains(Sound.ENTITY_WITHER_SPAWN));
    }

    @Test
    void advancementMessageReachesOnlyPlayersWithin100Blocks() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        // Bob at 90 blocks and Carol at 150 sit on either side of the 100-block limit.
        run("Bob move 0.5 65 90");
        run("Carol move 0.5 65 150");

        // The event is built and fired directly, so the test can read its message field
        // afterwards.
        var event = new PlayerAdvancementDoneEvent(alice, Component.text("Alice has made the advancement [Stone Age]"));
        server.getPluginManager().callEvent(event);
        assertEquals("Alice has made the advancement [Stone Age]", last(alice));
        assertEquals("Alice has made the advancement [Stone Age]", last(bob));
        assertFalse(carol.getMessages().contains("Alice has made the advancement [Stone Age]"));
        // The listener sends the message itself and nulls it on the event.
        assertNull(event.message(), "taken, so the server does not broadcast it");
    }

    @Test
    void soulLinkSavesToTheSameSpotEachTime() {
        Player alice = join("Alice");
        run("Alice /soullink");
        run("Alice move 40 65 40");
        run("Alice damage 19");
        assertAt(alice, 0.5, 65, 0.5);
        assertEquals(2.0, alice.getHealth());

        run("Alice move -30 65 10");
        // A second lethal hit still returns her to the same link point with 2.0 health, so the
        // link is not used up.
        run("Alice damage 5");
        assertAt(alice, 0.5, 65, 0.5);
        assertEquals(2.0, alice.getHealth());
        assertFalse(alice.isDead());
    }

    @Test
    void soulLinkTriggersOnlyWhenTwoHealthOrLessWouldRemain() {
        Player alice = join("Alice");
        run("Alice /soullink");
        run("Alice move 40 65 40");
        // 20 - 17 = 3 stays above 2, so the hit is taken and she stays at 40,65,40.
        run("Alice damage 17");
        assertEquals(3.0, alice.getHealth());
        assertAt(alice, 40, 65, 40);

        // 3 - 1 = 2 reaches the threshold, so she is pulled back to the link with health kept at
        // 2.0.
        run("Alice damage 1");
        assertEquals(2.0, alice.getHealth());
        assertAt(alice, 0.5, 65, 0.5);
    }
}
