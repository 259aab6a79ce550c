package dratetro.isa.dev.unstableCore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.ProfileServer;

/**
 * Starts the real UnstableCore in the stand-in server the way the console does: plugin.yml,
 * onEnable, and the skin look-ups pointed at the stand-in profile server.
 */
abstract class PluginTest {
    static final String P = "§5[UnstableCore] ";
    static ProfileServer profiles;

    @TempDir
    File folder;
    Server server;
    UnstableCore plugin;

    @BeforeAll
    static void startProfiles() throws IOException { profiles = ProfileServer.start(); }

    @AfterAll
    static void stopProfiles() { profiles.stop(); }

    @BeforeEach
    void start() throws IOException {
        server = new Server(folder);
        plugin = (UnstableCore) Console.enable(server, profiles);
    }

    @AfterEach
    void stop() { server.stop(); }

    /** Stops the server (onDisable) and starts a new one on the same folder. */
    void restart() throws IOException {
        server.stop();
        start();
    }

    /** A console line: join NAME, NAME /command, NAME move X Y Z, tick N and so on. */
    void run(String line) { Console.run(server, line); }

    Player join(String name) { return server.join(name); }

    Player op(String name) {
        Player p = server.join(name);
        p.setOp(true);
        return p;
    }

    /** Runs a console line and checks the console's last reply, prefix included. */
    void console(String line, String reply) {
        run(line);
        List<String> out = server.getOutput();
        assertEquals("[console] " + P + reply, out.get(out.size() - 1));
    }

    /** How many items of this type the player carries, over all slots. */
    static int count(Player p, Material type) {
        return Arrays.stream(p.getInventory().getContents()).filter(s -> s != null && s.getType() == type)
                .mapToInt(ItemStack::getAmount).sum();
    }

    static String last(Player p) {
        List<String> messages = p.getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
