// Stand-in console: makes the stand-in server in a folder, starts the stand-in profile server,
// enables the real UnstableCore from plugin.yml and turns each line of standard input into what
// a player or the console does. Every line a player receives, broadcasts, kicks and the plugin's
// log are printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws IOException {
        ProfileServer profiles = ProfileServer.start();
        Server server = new Server(new File(args.length > 0 ? args[0] : "run"));
        server.setOutput(System.out::println);
        enable(server, profiles);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        server.stop();
        profiles.stop();
    }

    /** Points the plugin's skin look-ups at the stand-in profile server, then loads and enables it. */
    public static JavaPlugin enable(Server server, ProfileServer profiles) throws IOException {
        File config = new File(server.getPluginsFolder(), "UnstableCore/config.yml");
        YamlConfiguration yaml = config.exists() ? YamlConfiguration.loadConfiguration(config)
                : YamlConfiguration.loadConfiguration(new InputStreamReader(
                        Console.class.getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8));
        yaml.set("skins.api-url", profiles.url());
        yaml.set("skins.session-url", profiles.url());
        yaml.save(config);
        return server.loadPlugin();
    }

    public static void run(Server server, String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        // Only lines that start with a slash reach the dispatcher, while the real server console
        // runs a line without one as a command too.
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line);
            return;
        }
        String[] w = line.split(" ");
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "setblock" -> world(w[1]).getBlockAt(i(w[2]), i(w[3]), i(w[4])).setType(Material.valueOf(w[5]));
            case "block" -> server.print(world(w[1]).getBlockAt(i(w[2]), i(w[3]), i(w[4])).getType().name());
            case "entities" -> {
                Map<String, Integer> count = new TreeMap<>();
                for (Entity e : world(w[1]).getEntities()) count.merge(e.getType().name(), 1, Integer::sum);
                server.print(count.toString());
            }
            case "show" -> show(server, player(w[1]));
            case "quit" -> server.quit(player(w[1]));
            case "op" -> player(w[1]).setOp(true);
            default -> act(server, player(w[0]), w, line.substring(w[0].length()).trim());
        }
    }

    private static void act(Server server, Player p, String[] w, String rest) {
        if (rest.startsWith("/")) {
            p.performCommand(rest.substring(1));
            return;
        }
        switch (w[1]) {
            case "chat" -> p.chat(rest.substring(5));
            case "move" -> {
                World world = w.length > 5 ? world(w[5]) : p.getWorld();
                float yaw = w.length > 7 ? Float.parseFloat(w[6]) : p.getLocation().getYaw();
                float pitch = w.length > 7 ? Float.parseFloat(w[7]) : p.getLocation().getPitch();
                server.move(p, new Location(world, d(w[2]), d(w[3]), d(w[4]), yaw, pitch));
            }
            case "use" -> server.interact(p, Action.RIGHT_CLICK_AIR, null);
            case "useblock" -> server.interact(p, Action.RIGHT_CLICK_BLOCK, p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])));
            case "sneak" -> p.setSneaking(!p.isSneaking());
            case "fish" -> server.fish(p, null);
            case "damage" -> p.damage(d(w[2]));
            case "drop" -> server.drop(p);
            case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? i(w[3]) : 1));
            case "break" -> server.breakBlock(p, p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])));
            case "place" -> server.place(p, p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])), Material.valueOf(w[5]));
            default -> server.print("? unknown verb: " + w[1]);
        }
    }

    private static void show(Server server, Player p) {
        server.print(p.getName() + " in " + p.getLocation() + " health " + p.getHealth() + "/" + p.getMaxHealth()
                + (p.isDead() ? " dead" : "") + (p.isOnline() ? "" : " offline"));
        server.print("  held: " + p.getInventory().getItemInMainHand());
        server.print("  effects: " + p.getActivePotionEffects().stream().map(e -> e.getType() + " " + e.getAmplifier()).toList());
        server.print("  tab-list name: " + LegacyComponentSerializer.legacySection().serialize(p.playerListName()) + "; tab list: " + p.getTabList().values());
        server.print("  inventory: " + Arrays.stream(p.getInventory().getContents()).filter(s -> s != null).toList());
    }

    private static Player player(String name) {
        Player p = Bukkit.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no online player " + name);
        return p;
    }

    private static World world(String name) {
        World world = Bukkit.getWorld(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    private static int i(String s) { return Integer.parseInt(s); }
    private static double d(String s) { return Double.parseDouble(s); }
}
