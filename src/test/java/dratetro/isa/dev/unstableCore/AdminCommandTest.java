/*
 * Runs the /unstable admin command against the test server from PluginTest, covering version and
 * reload, ban and unban, the immortality toggle, max-health overrides, tab completion, usage and
 * permission refusals, the portal wands, and ProximityUtil's range filter. Each test sends command
 * lines and then checks the messages, ban list and player state left behind.
 */
package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.*;

import dratetro.isa.dev.unstableCore.utils.ProximityUtil;

import java.io.File;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class AdminCommandTest extends PluginTest {
    /**
     * Missing or non-numeric arguments must produce exactly this text, compared as a whole message
     * with no prefix added.
     */
    static final String USAGE = "/unstable [reload|ban <player>|unban <player>|immortal <player>"
            + "|sethealth <player> <amount>|portal [players]]";

    @Test
    void versionAndReloadUseTheConfiguredPrefix() throws Exception {
        Player alice = op("Alice");
        run("Alice /unstable");
        assertTrue(last(alice).matches("§5\\[UnstableCore] UnstableCore v\\d.*"), last(alice));

        File file = new File(folder, "plugins/UnstableCore/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("prefix", "&a[Core] ");
        config.set("death-ban.reason", "Gone");
        config.save(file);
        // Reload re-reads config.yml from disk, which the ban reason on the next line proves by
        // coming back as Gone.
        run("Alice /unstable reload");
        run("/unstable ban Bob");
        assertEquals("Gone", server.getBanList(BanList.Type.NAME).getBanEntry("Bob").getReason());
        // The prefix is built at enable, so the changed one shows after a restart.
        restart();
        alice = op("Alice");
        run("Alice /unstable");
        assertTrue(last(alice).startsWith("§a[Core] UnstableCore v"), last(alice));
    }

    @Test
    void banUnbanImmortalSethealthAndUnknown() {
        Player bob = join("Bob");
        console("/unstable ban Bob", "Banned Bob");
        // The ban kicks Bob with the default reason in the kick text. A null expiration marks the
        // ban as permanent, and join returning null shows he cannot rejoin.
        assertFalse(bob.isOnline());
        assertTrue(server.getOutput().contains(
                "[kick] Bob: You are banned from this server. Reason: You Died with a Hardcore Plugin"));
        assertNull(server.getBanList(BanList.Type.NAME).getBanEntry("Bob").getExpiration());
        assertNull(join("Bob"));
        console("/unstable unban Bob", "Unbanned Bob");
        bob = join("Bob");
        assertNotNull(bob);

        Player alice = join("Alice");
        console("/unstable immortal Alice", "Alice immortal: true");
        alice.damage(100);
        // Immortal Alice is left on 0.5 health after 100 damage instead of dying; toggling the
        // flag back makes the same hit fatal.
        assertEquals(0.5, alice.getHealth());
        console("/unstable immortal Alice", "Alice immortal: false");
        alice.damage(100);
        assertTrue(alice.isDead());

        console("/unstable sethealth Bob 30", "Bob max health: 30.0");
        assertEquals(30.0, bob.getMaxHealth());
        // Zero clears the override back to the default.
        run("/unstable sethealth Bob 0");
        assertEquals(20.0, bob.getMaxHealth());

        console("/unstable frobnicate", "Unknown subcommand.");
    }

    @Test
    void tabCompletion() {
        Player alice = op("Alice");
        PluginCommand unstable = plugin.getCommand("unstable");
        List<String> first = unstable.tabComplete(alice, "unstable", new String[] {""});
        // containsAll lets the first-argument list hold more than these six entries, while after
        // portal the only suggestion must be players.
        assertTrue(first.containsAll(List.of("reload", "ban", "unban", "immortal", "sethealth", "portal")));
        assertEquals(List.of("players"), unstable.tabComplete(alice, "unstable", new String[] {"portal", ""}));
    }

    @Test
    void missingOrBadArgumentsShowUsageAndNonOpsAreRefused() {
        Player alice = op("Alice");
        // Each line lacks a required argument or, as with lots, has a non-numeric amount; clearing
        // the messages first means exactly one usage message is checked per line.
        for (String line : List.of("ban", "unban", "immortal", "sethealth", "sethealth Alice", "sethealth Alice lots")) {
            alice.getMessages().clear();
            run("Alice /unstable " + line);
            assertEquals(List.of(USAGE), alice.getMessages(), line);
        }
        assertEquals(20.0, alice.getMaxHealth());

        Player bob = join("Bob");
        // Only reload answers a player without permission with No permission; the other
        // subcommands must send Bob nothing and change nothing, as the checks below show.
        run("Bob /unstable reload");
        assertEquals(P + "No permission.", last(bob));
        bob.getMessages().clear();
        for (String line : List.of("ban Alice", "unban Alice", "immortal Bob", "sethealth Bob 40", "portal")) {
            run("Bob /unstable " + line);
        }
        assertEquals(List.of(), bob.getMessages());
        assertTrue(alice.isOnline());
        assertFalse(server.getBanList(BanList.Type.NAME).isBanned("Alice"));
        assertEquals(20.0, bob.getMaxHealth());
        assertNull(bob.getInventory().getItem(0));
    }

    @Test
    void portalCommandsGiveTaggedWands() {
        Player alice = op("Alice");
        run("Alice /unstable portal");
        assertEquals(P + "§cReceived Portal Wand!", last(alice));
        // The second wand goes into the next free slot, so the portal wand is in slot 0 and the
        // invader wand in slot 1.
        run("Alice /unstable portal players");
        ItemStack portal = alice.getInventory().getItem(0);
        ItemStack invader = alice.getInventory().getItem(1);
        assertEquals(Material.FISHING_ROD, portal.getType());
        assertEquals(Material.FISHING_ROD, invader.getType());
        ItemMeta pm = portal.getItemMeta();
        ItemMeta im = invader.getItemMeta();
        assertEquals("§c§lNether Portal Wand", pm.getDisplayName());
        assertEquals("§c§lNether Invader Wand", im.getDisplayName());
        // Each wand carries a byte 1 under its own key and lacks the other's key, so the two
        // cannot be confused.
        assertEquals((byte) 1, pm.getPersistentDataContainer().get(UnstableCore.NETHER_PORTAL_KEY, PersistentDataType.BYTE));
        assertEquals((byte) 1, im.getPersistentDataContainer().get(UnstableCore.NETHER_INVADER_KEY, PersistentDataType.BYTE));
        assertFalse(pm.getPersistentDataContainer().has(UnstableCore.NETHER_INVADER_KEY));
        assertFalse(im.getPersistentDataContainer().has(UnstableCore.NETHER_PORTAL_KEY));
    }

    @Test
    void proximityMessagesReachOnlyPlayersInRange() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        run("Bob move 30 65 0");
        run("Carol move 300 65 0");
        // The trailing player is left out: Alice sends near but does not get it. Bob at x 30 is
        // within 50 blocks and gets both messages, while Carol at x 300 gets only the one sent
        // from her own location.
        ProximityUtil.sendProximityMessage(alice, "near", 50, alice);
        ProximityUtil.sendProximityMessage(alice, "all", 50);
        ProximityUtil.sendProximityMessage(carol.getLocation(), "there", 50);
        assertEquals(List.of("all"), alice.getMessages().subList(alice.getMessages().size() - 1, alice.getMessages().size()));
        assertFalse(alice.getMessages().contains("near"));
        assertEquals(List.of("near", "all"), bob.getMessages().subList(bob.getMessages().size() - 2, bob.getMessages().size()));
        assertEquals("there", last(carol));
        assertFalse(carol.getMessages().contains("near") || carol.getMessages().contains("all"));
        assertFalse(bob.getMessages().contains("there"));
    }
}
