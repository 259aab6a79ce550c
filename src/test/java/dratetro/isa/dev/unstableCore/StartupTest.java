/*
 * Tests how the plugin enables and persists. It checks a fresh enable (default config, UnderWorld
 * and FarLands worlds, an executor for every plugin.yml command, the fighter trait registered on
 * the first tick, custom regen off), the download of missing dependency jars from URLs given as
 * "unstablecore.download.<name>" system properties, that failed downloads only warn, and that
 * per-player state survives a restart. Tests that need a different setup stop the server
 * PluginTest started and build their own in a subfolder. They clear the system properties in
 * finally so other tests never see them.
 */
package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import dratetro.isa.dev.unstableCore.dimension.UnderWorldGenerator;
import dratetro.isa.dev.unstableCore.dimension.UnderWorldPopulator;
import dratetro.isa.dev.unstableCore.fakeplayer.traits.FighterTrait;
import dratetro.isa.dev.unstableCore.farlands.FarLandsGenerator;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.trait.TraitInfo;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import standin.Console;

class StartupTest extends PluginTest {
    /**
     * Registered under "fighter" before enable, so the test can see the plugin replace it with
     * FighterTrait.
     */
    static class Placeholder extends Trait {
        Placeholder() { super("fighter"); }
    }

    @Test
    @SuppressWarnings("unchecked")
    void enableWritesConfigMakesWorldsBindsCommandsAndRegistersTrait() throws Exception {
        // A server with no config.yml yet, enabled without the console's config preparation.
        server.stop();
        // A fresh subfolder has no config.yml, so enabling must write the default one.
        server = new Server(new File(folder, "fresh"));
        CitizensAPI.getTraitFactory().registerTrait(TraitInfo.create(Placeholder.class).withName("fighter"));
        // loadPlugin enables the plugin without the config preparation that Console.enable does.
        plugin = (UnstableCore) server.loadPlugin();

        File config = new File(server.getPluginsFolder(), "UnstableCore/config.yml");
        // The default prefix is stored in & form; the messages use the § form, P.
        assertEquals("&5[UnstableCore] ", YamlConfiguration.loadConfiguration(config).getString("prefix"));

        World under = server.getWorld("UnderWorld");
        // UnderWorld is an END-environment world with its own generator and populator.
        assertEquals(World.Environment.THE_END, under.getEnvironment());
        assertInstanceOf(UnderWorldGenerator.class, under.getGenerator());
        assertTrue(under.getPopulators().stream().anyMatch(p -> p instanceof UnderWorldPopulator));
        assertInstanceOf(FarLandsGenerator.class, server.getWorld("FarLands").getGenerator());

        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        // Every command declared in plugin.yml must have an executor bound, with the name as the
        // failure message.
        for (String name : ((Map<String, Object>) yml.get("commands")).keySet()) {
            assertNotNull(plugin.getCommand(name).getExecutor(), name);
        }

        // Keeps the skin pre-fetch on the first tick off the network.
        plugin.getConfig().set("skins.api-url", profiles.url());
        // Both skin URLs point at the local profile server, so the first-tick prefetch does not
        // reach the network.
        plugin.getConfig().set("skins.session-url", profiles.url());
        // The trait swap happens on the first tick, after which "fighter" maps to FighterTrait.
        run("tick 1");
        assertEquals(FighterTrait.class, CitizensAPI.getTraitFactory().getTraitClass("fighter"));

        // regen.custom-enabled is false by default: no task heals a hurt player.
        Player alice = join("Alice");
        alice.damage(5);
        run("tick 200");
        // 200 ticks without custom regen leave the 20 - 5 = 15 health unchanged.
        assertEquals(15.0, alice.getHealth());
    }

    @Test
    void missingProtocolLibIsDownloaded() throws Exception {
        // Arbitrary bytes that the test only compares with the saved file.
        byte[] jar = {80, 75, 3, 4, 42};
        // Port 0 lets the system choose a free port, which is then read back for the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/ProtocolLib.jar", ex -> {
            ex.sendResponseHeaders(200, jar.length);
            ex.getResponseBody().write(jar);
            ex.close();
        });
        http.start();
        try {
            server.stop();
            server = new Server(new File(folder, "second"));
            // Removing ProtocolLib makes it a missing dependency that enable tries to fetch.
            server.getPluginManager().removePlugin("ProtocolLib");
            System.setProperty("unstablecore.download.ProtocolLib",
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/ProtocolLib.jar");
            plugin = (UnstableCore) Console.enable(server, profiles);
            // The jar must be written to the plugins folder byte for byte.
            assertArrayEquals(jar, Files.readAllBytes(new File(server.getPluginsFolder(), "ProtocolLib.jar").toPath()));
        } finally {
            http.stop(0);
            // Cleared so later tests do not download from a server that has stopped.
            System.clearProperty("unstablecore.download.ProtocolLib");
        }
    }

    @Test
    void failedDownloadsWarnAndEnablingGoesOn() throws Exception {
        // With no context created, this server answers every path with 404.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.start();
        int closedPort;
        // The socket is closed at once, so its port has no listener and the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        try {
            server.stop();
            server = new Server(new File(folder, "third"));
            server.getPluginManager().removePlugin("ProtocolLib");
            server.getPluginManager().removePlugin("Citizens");
            System.setProperty("unstablecore.download.ProtocolLib",
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/missing.jar");
            System.setProperty("unstablecore.download.Citizens", "http://127.0.0.1:" + closedPort + "/Citizens.jar");
            plugin = (UnstableCore) Console.enable(server, profiles);
        } finally {
            http.stop(0);
            System.clearProperty("unstablecore.download.ProtocolLib");
            System.clearProperty("unstablecore.download.Citizens");
        }
        // One warning per failed download: 404 for ProtocolLib and a refused connection for
        // Citizens.
        assertEquals(2, server.getOutput().stream().filter(l -> l.startsWith("[UnstableCore] WARNING")).count());
        assertFalse(new File(server.getPluginsFolder(), "ProtocolLib.jar").exists());
        assertFalse(new File(server.getPluginsFolder(), "Citizens.jar").exists());
        // Enable carries on, so the plugin is enabled, the worlds exist and /unstable still
        // answers.
        assertTrue(plugin.isEnabled());
        assertNotNull(server.getWorld("UnderWorld"));
        run("/unstable");
        assertTrue(server.getOutput().get(server.getOutput().size() - 1).startsWith("[console] §5[UnstableCore] UnstableCore v"));
    }

    @Test
    void stateSurvivesRestart() throws Exception {
        Player alice = op("Alice");
        String id = alice.getUniqueId().toString();
        run("Alice /nick Fox");
        // The immortal and sethealth subcommands of /unstable set the state that is checked after
        // the restart.
        run("Alice /unstable immortal Alice");
        run("Alice /unstable sethealth Alice 30");
        run("Alice /skin DuskRunner");
        // The skin fetch finishes before the restart, so its override is saved.
        run("tick 3");
        run("setblock world 3 65 0 TRIPWIRE_HOOK");
        run("Alice give FISHING_ROD");
        run("Alice give ENDER_PEARL");
        run("Alice useblock 3 65 0");
        // The soul link is set at the FarLands point that /farlands moves her to.
        run("Alice /farlands");
        run("Alice /soullink");

        restart();
        alice = op("Alice");
        // The nick is loaded before the join, so the first join after the restart already names
        // Fox.
        assertTrue(server.getOutput().contains("[broadcast] Fox joined the server"));
        run("tick 3");
        assertEquals(30.0, alice.getMaxHealth());
        assertTrue(PlayerCommandTest.textures(alice).contains("\"profileName\":\"DuskRunner\""));
        // 20 - 19 = 1 triggers the restored soul link, which sends her to the FarLands point.
        run("Alice damage 19");
        assertEquals("FarLands 100.0 255.0 100.0", PlayerCommandTest.pos(alice));
        run("Alice /stasis list");
        assertTrue(alice.getMessages().get(alice.getMessages().size() - 2).endsWith("(1/10):"));

        // What the second stop writes comes from what the restarted plugin loaded.
        server.stop();
        // Read after the second stop, so it shows what the restarted plugin loaded and saved
        // again.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder, "plugins/UnstableCore/config.yml"));
        assertEquals("Fox", saved.getString("nicks." + id));
        assertEquals(List.of(id), saved.getStringList("immortal-players"));
        assertEquals(30.0, saved.getDouble("max-health-overrides." + id));
        assertNotNull(saved.getString("skin-overrides." + id + ".value"));
        assertNotNull(saved.getString("skin-overrides." + id + ".signature"));
        // One chamber key under her UUID; its x is 3.0, from the hook at 3,65,0.
        assertEquals(1, saved.getConfigurationSection("stasis-chambers." + id).getKeys(false).size());
        assertEquals(3.0, saved.getDouble("stasis-chambers." + id + "." + saved.getConfigurationSection(
                "stasis-chambers." + id).getKeys(false).iterator().next() + ".x"));
        assertEquals("FarLands", saved.getString("soullinks." + id + ".world"));
        assertEquals(255.0, saved.getDouble("soullinks." + id + ".y"));

        // A link whose world is not loaded keeps its world name, and the others are still saved.
        File file = new File(folder, "plugins/UnstableCore/config.yml");
        // A link under another UUID in a world that is not loaded.
        saved.set("soullinks.00000000-0000-0000-0000-000000000001.world", "Gone");
        saved.save(file);
        // start loads the file and the stop saves it, so the unloaded link must survive this round
        // trip.
        start();
        server.stop();
        saved = YamlConfiguration.loadConfiguration(file);
        assertEquals("Gone", saved.getString("soullinks.00000000-0000-0000-0000-000000000001.world"));
        assertEquals("FarLands", saved.getString("soullinks." + id + ".world"));
    }
}
