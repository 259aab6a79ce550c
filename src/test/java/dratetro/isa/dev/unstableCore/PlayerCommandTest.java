/*
 * Tests the player commands (nick, immortal, stasis, skin, soullink, farlands and arroworbital) by
 * feeding console lines through PluginTest.run and then checking each player's messages, position,
 * health, tab list and profile textures. The helpers text, pos and textures reduce components,
 * locations and the textures profile property to plain strings, so every assertion compares
 * strings. Some effects only appear after a "tick N" line advances the server, such as tab-list
 * updates, skin fetches and repeating arrow shots, so the tests tick before they assert on them.
 */
package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.destroystokyo.paper.profile.ProfileProperty;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlayerCommandTest extends PluginTest {
    /**
     * The legacy section serializer keeps colours as § codes, so a nick set as "&aFox Tail"
     * compares as "§aFox Tail".
     */
    static String text(Component c) { return LegacyComponentSerializer.legacySection().serialize(c); }

    static String pos(Player p) {
        Location l = p.getLocation();
        // Coordinates print as doubles, so a player teleported onto block 3,65,3 reads "world 3.0
        // 65.0 3.0".
        return l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ();
    }

    /**
     * Returns the decoded JSON of the first "textures" property, or "" when the profile has none;
     * skinRules relies on that empty string to show that no skin was applied.
     */
    static String textures(Player p) {
        for (ProfileProperty prop : p.getPlayerProfile().getProperties()) {
            if (prop.getName().equals("textures")) {
                // The property value is Base64; decoding it as UTF-8 gives the JSON whose
                // "profileName" field the skin tests search for.
                return new String(Base64.getDecoder().decode(prop.getValue()), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    @Test
    void nickRenamesPlayerAndOthersTabList() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("Alice /nick &aFox Tail");
        assertEquals(P + "Nickname set to §aFox Tail", last(alice));
        assertEquals("§aFox Tail", text(alice.displayName()));
        assertEquals("§aFox Tail", text(alice.playerListName()));
        // Two ticks let the tab-list update reach Bob before his tab list is read.
        run("tick 2");
        assertEquals("§aFox Tail", bob.getTabList().get(alice.getUniqueId()));
        // With no argument and a nick already set, /nick reports the current nick and does not
        // clear it.
        run("Alice /nick");
        assertEquals(P + "Your current nick: §aFox Tail", last(alice));
        run("Alice /nick reset");
        run("tick 2");
        assertEquals("Alice", text(alice.displayName()));
        assertEquals("Alice", bob.getTabList().get(alice.getUniqueId()));
    }

    @Test
    void nickRules() {
        Player alice = join("Alice");
        run("Alice /nick");
        assertEquals(P + "You don't have a nick set. Usage: /nick <name>", last(alice));
        // 33 characters is one past the 32 limit, so the nick is refused and the display name
        // stays "Alice".
        run("Alice /nick " + "x".repeat(33));
        assertEquals(P + "Nickname too long (max 32 characters).", last(alice));
        assertEquals("Alice", text(alice.displayName()));
        Player bob = join("Bob");
        // 16 + 1 + 15 = 32 characters, exactly the limit, so this nick must be accepted.
        String longest = "y".repeat(16) + " " + "z".repeat(15);
        run("Alice /nick " + longest);
        assertEquals(longest, text(alice.displayName()));
        run("tick 2");
        // Bob is checked after the tab-list update reaches him, because the long nick goes into
        // that update.
        assertTrue(bob.isOnline(), "the profile name fits in the packet");
        assertEquals(longest, bob.getTabList().get(alice.getUniqueId()));
        console("/nick Fox", "Only players can use this command.");
    }

    @Test
    void immortalTogglesSelfAndOthers() {
        // op grants what /immortal needs; immortalRules shows that a plain player gets "No
        // permission."
        Player alice = op("Alice");
        Player bob = join("Bob");
        run("Alice /immortal");
        assertEquals(P + "Alice immortal: true", last(alice));
        // 50 damage is far more than the default 20 health, so 0.5 left proves the immortality
        // floor held.
        run("Alice damage 50");
        assertEquals(0.5, alice.getHealth());
        run("Alice /immortal Bob");
        assertEquals(P + "Bob immortal: true", last(alice));
        run("Bob damage 50");
        assertEquals(0.5, bob.getHealth());
        run("Alice /immortal");
        assertEquals(P + "Alice immortal: false", last(alice));
        // Health was 0.5 after the last hit; 0.25 damage now leaves 0.25, so damage applies
        // normally once toggled off.
        run("Alice damage 0.25");
        assertEquals(0.25, alice.getHealth());
    }

    @Test
    void immortalRules() {
        Player bob = join("Bob");
        run("Bob /immortal");
        assertEquals(P + "No permission.", last(bob));
        Player alice = op("Alice");
        run("Alice /immortal Nobody");
        assertEquals(P + "Player not found: Nobody", last(alice));
        // Two arguments is more than the optional single target, so only the usage line is sent.
        run("Alice /immortal Bob Alice");
        assertEquals(P + "Usage: /immortal [player]", last(alice));
        run("Bob damage 1");
        // 20 - 1 = 19: none of the rejected calls made Bob immortal.
        assertEquals(19.0, bob.getHealth());
        console("/immortal", "Only players can use this command.");
        // The console cannot toggle itself but can target a player by name.
        console("/immortal Bob", "Bob immortal: true");
    }

    @Test
    void stasisCommandsManageBoundChamber() {
        Player alice = join("Alice");
        run("Alice give FISHING_ROD");
        run("Alice give ENDER_PEARL");
        // A tripwire hook used while carrying a fishing rod and an ender pearl creates the chamber
        // that the list then shows.
        run("setblock world 3 65 3 TRIPWIRE_HOOK");
        run("Alice useblock 3 65 3");
        run("Alice /stasis list");
        List<String> m = alice.getMessages();
        // The header is the second-to-last message and the single chamber entry is the last; the
        // count reads 1 out of a limit of 10.
        assertEquals(P + "Your stasis chambers (1/10):", m.get(m.size() - 2));
        // The backreference \1 requires the default name "Chamber <id>" to repeat the
        // four-character id shown in "(ID: ...)", followed by the world and block coordinates.
        Matcher id = Pattern.compile("Chamber (\\w{4}) §7\\(ID: \\1\\) §8\\[world @ 3, 65, 3]").matcher(last(alice));
        assertTrue(id.find(), last(alice));
        run("Alice /stasis rename " + id.group(1) + " Home Base");
        assertEquals(P + "Stasis chamber renamed to: Home Base", last(alice));
        run("Alice /stasis list");
        assertTrue(last(alice).contains("§fHome Base §7(ID: " + id.group(1) + ")"), last(alice));
        // Moving away first makes the teleport back to the chamber visible in pos.
        run("Alice move 20 65 20");
        run("Alice /stasis tp " + id.group(1));
        assertEquals("world 3.0 65.0 3.0", pos(alice));
        run("Alice /stasis remove " + id.group(1));
        assertEquals(P + "Stasis chamber removed.", last(alice));
        run("Alice /stasis list");
        assertEquals(P + "You have no stasis chambers.", last(alice));
    }

    @Test
    void stasisRejectsOthersIdsAndMissingArguments() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        // The chamber is added straight through the stasis manager, owned by Alice, without the
        // in-world binding.
        String id = plugin.getStasisManager()
                .addChamber(alice.getUniqueId(), new Location(server.getWorld("world"), 3, 65, 3)).getId();
        // Every subcommand gets a trailing "Mine" so rename has its name argument; all three must
        // answer Bob with not found, because the id belongs to Alice.
        for (String sub : new String[] {"remove", "tp", "rename"}) {
            run("Bob /stasis " + sub + " " + id + " Mine");
            assertEquals(P + "No stasis chamber found with ID: " + id, last(bob));
        }
        // Bob is still at the join spawn 0.5 65 0.5, so the rejected tp moved nothing.
        assertEquals("world 0.5 65.0 0.5", pos(bob));
        run("Alice /stasis remove");
        assertEquals(P + "Usage: /stasis remove <id>", last(alice));
        run("Alice /stasis tp");
        assertEquals(P + "Usage: /stasis tp <id>", last(alice));
        run("Alice /stasis rename " + id);
        assertEquals(P + "Usage: /stasis rename <id> <new name>", last(alice));
        run("Alice /stasis fly");
        assertEquals(P + "Usage: /stasis [list|remove <id>|tp <id>|rename <id> <name>]", last(alice));
        run("Alice /stasis list");
        // A chamber added through the manager also takes "Chamber <id>" as its name.
        assertTrue(last(alice).contains("Chamber " + id + " §7(ID: " + id + ")"), last(alice));
        console("/stasis list", "Only players can use this command.");
    }

    @Test
    void skinSetsFetchedTexturesAndResetDropsOverride() throws Exception {
        Player alice = op("Alice");
        Player bob = join("Bob");
        Player carl = join("Carl");
        // The lookup does not finish at once: the first reply only says it is fetching, and the
        // result arrives after the ticks below.
        run("Alice /skin DuskRunner");
        assertEquals(P + "Fetching skin for: DuskRunner", last(alice));
        run("Alice /skin DuskRunner Bob");
        run("Alice /skin DuskRunner Carl");
        // Five ticks give all three fetches time to finish before any message or texture is
        // checked.
        run("tick 5");
        assertTrue(alice.getMessages().contains(P + "Skin changed to DuskRunner's skin"));
        assertEquals(P + "Your skin was changed to DuskRunner's skin", last(bob));
        for (Player p : List.of(alice, bob, carl)) {
            // The fetched profile's textures are applied to the caller and to both targets.
            assertTrue(textures(p).contains("\"profileName\":\"DuskRunner\""), p.getName());
        }
        run("Bob /skin reset");
        assertEquals(P + "Skin reset.", last(bob));
        // The order for resetting someone else is /skin <player> reset, and it needs op.
        run("Alice /skin Carl reset");
        assertEquals(P + "Reset Carl's skin.", last(alice));
        // restart stops the server and starts a new one on the same folder, so the config read
        // below is what was saved at stop.
        restart();
        // Only Alice's UUID remains under skin-overrides, because Bob and Carl were reset before
        // the restart.
        assertEquals(Set.of(alice.getUniqueId().toString()),
                plugin.getConfig().getConfigurationSection("skin-overrides").getKeys(false));
    }

    @Test
    void skinRules() {
        Player bob = join("Bob");
        Player alice = op("Alice");
        run("Bob /skin");
        assertEquals(P + "Usage: /skin <player> [target] or /skin reset", last(bob));
        run("Bob /skin Alice reset");
        assertEquals(P + "No permission.", last(bob));
        // Bob is not op, so targeting Alice is refused at once and never fetched.
        run("Bob /skin DuskRunner Alice");
        run("Bob /skin NoSuchName");
        run("Alice /skin DuskRunner Nobody");
        run("tick 3");
        List<String> m = bob.getMessages();
        // Bob's last two messages come in this order: the immediate refusal, then the failed
        // lookup that arrives after the ticks.
        assertEquals(List.of(P + "No permission.", P + "Could not fetch skin for: NoSuchName"), m.subList(m.size() - 2, m.size()));
        assertEquals(P + "Target player not found: Nobody", last(alice));
        // Alice still has no textures property, so Bob's refused request changed nothing.
        assertEquals("", textures(alice));
        console("/skin reset", "Only players can reset their own skin.");
    }

    @Test
    void soulLinkSetsAndRemovesRescuePoint() {
        Player alice = join("Alice");
        run("Alice move 5 65 5");
        run("Alice /soullink");
        assertEquals(P + "§7Soul link §aset §7at your current location.", last(alice));
        run("Alice move 40 65 40");
        // 19 of 20 health would leave 1, at or under the 2-health threshold, so she is sent back
        // to 5,65,5 with 2.0 health.
        run("Alice damage 19");
        assertEquals("world 5.0 65.0 5.0", pos(alice));
        assertEquals(2.0, alice.getHealth());
        run("Alice /soullink remove");
        assertEquals(P + "§7Soul link §cremoved§7.", last(alice));
        run("Alice move 40 65 40");
        // With the link removed, 1 damage from 2.0 health leaves 1.0 and she stays where she is.
        run("Alice damage 1");
        assertEquals("world 40.0 65.0 40.0", pos(alice));
        assertEquals(1.0, alice.getHealth());
    }

    @Test
    void farlandsTeleportsToFixedPoint() {
        Player alice = join("Alice");
        run("Alice /farlands");
        // /farlands always sends the player to 100,255,100 in the FarLands world.
        assertEquals("FarLands 100.0 255.0 100.0", pos(alice));
    }

    @Test
    void arrowOrbitalFiresEveryFourTicksUntilToggledOff() {
        Player alice = join("Alice");
        run("Alice /arroworbital");
        assertEquals(P + "§aArrowOrbital mode enabled! Do not move.", last(alice));
        // Three arrows after nine ticks fits one shot every four ticks.
        run("tick 9");
        assertEquals(3, arrows(alice));
        run("Alice /arroworbital");
        assertEquals(P + "§cArrowOrbital mode disabled.", last(alice));
        // The count stays at 3 over eight more ticks, so disabling stops the shots.
        run("tick 8");
        assertEquals(3, arrows(alice));
    }

    static long arrows(Player p) {
        // Counts only arrows in the player's world whose shooter is this exact player object.
        return p.getWorld().getEntities().stream().filter(e -> e instanceof Arrow a && a.getShooter() == p).count();
    }
}
