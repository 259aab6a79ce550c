// Stand-in for the Paper server: one in-memory server with a flat "world", players who join and
// quit, plugins loaded from plugin.yml, a tick-driven scheduler and a ban list. Every line that a
// player receives, every broadcast, kick and plugin log line goes to the output sink.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final BanList banList = new BanList();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Logger logger = Logger.getLogger("Minecraft");
    private final List<String> output = new ArrayList<>();
    private Consumer<String> sink = line -> {};

    /** A server in the given folder with the flat "world" and the Citizens and ProtocolLib plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
        for (String name : new String[] {"Citizens", "ProtocolLib"}) {
            JavaPlugin dependency = new JavaPlugin() { };
            pluginManager.addPlugin(dependency, name, this);
            pluginManager.enablePlugin(dependency);
        }
    }

    public void setOutput(Consumer<String> sink) { this.sink = sink; }
    public List<String> getOutput() { return output; }

    public synchronized void print(String line) {
        output.add(line);
        sink.accept(line);
    }

    public File getWorldContainer() { return folder; }
    public File getPluginsFolder() { return new File(folder, "plugins"); }
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * Type is ignored: names, profiles and IPs share one list here; Paper keeps one per type.
     */
    public BanList getBanList(BanList.Type type) { return banList; }
    /**
     * A snapshot copy here; Bukkit returns a live, unmodifiable view of the online players.
     */
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public World getWorld(String name) { return worlds.get(name); }

    public World createWorld(WorldCreator creator) {
        World world = worlds.get(creator.name());
        if (world == null) {
            // Seed is always the name's hash code here; Bukkit uses the creator's seed, random
            // unless set.
            world = new World(creator.name(), creator.environment(), creator.generator(), creator.name().hashCode());
            worlds.put(creator.name(), world);
        }
        return world;
    }

    public Player getPlayerExact(String name) {
        for (Player p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** An exact name first, then the only name that starts with it, as Bukkit does. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        // First match in join order wins here; Bukkit picks the prefix match closest in length to
        // the given name.
        for (Player p : online.values()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) return p;
        }
        return null;
    }

    public Player getPlayer(UUID id) { return online.get(id); }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        // Always the offline-mode id here; an online-mode server looks up the account's real id.
        UUID id = offlineId(name);
        return new OfflinePlayer() {
            public String getName() { return name; }
            public UUID getUniqueId() { return id; }
            public boolean isOnline() { return false; }
        };
    }

    /** Offline-mode ids, so a name keeps its id across restarts. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public BanEntry ban(String name, String reason, Date expires, String source, boolean kick) {
        BanEntry entry = banList.addBan(name, reason, expires, source);
        Player p = getPlayerExact(name);
        if (kick && p != null) kick(p, "You are banned from this server. Reason: " + reason);
        return entry;
    }

    public int broadcastMessage(String message) {
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
        print("[broadcast] " + message);
        return online.size();
    }

    public int broadcast(Component message) {
        return broadcastMessage(LegacyComponentSerializer.legacySection().serialize(message));
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.startsWith("/") ? commandLine.substring(1).split(" ") : commandLine.split(" ");
        PluginCommand command = pluginManager.findCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Loads the plugin that plugin.yml on the class path names and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                    .getDeclaredConstructor().newInstance();
            pluginManager.addPlugin(plugin, (String) description.get("name"), this);
            plugin.describe(description);
            pluginManager.enablePlugin(plugin);
            return plugin;
        } catch (Exception e) {
            throw new IllegalStateException("Could not load plugin.yml", e);
        }
    }

    /** Disables every plugin, as a server stop does. */
    public void stop() {
        for (Player p : getOnlinePlayers()) quit(p, null);
        // Disabled in getPlugins order here; Bukkit disables the last loaded plugin first.
        for (Plugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    // Player actions, each turned into the event the real server fires.

    public Player join(String name) {
        if (banList.isBanned(name)) {
            print("[kick] " + name + ": You are banned from this server. Reason: " + banList.getBanEntry(name).getReason());
            return null;
        }
        World world = getWorld("world");
        Player player = new Player(name, offlineId(name));
        player.setOnline(true);
        // Every join starts at this fixed point; a real server uses the saved position or the
        // world spawn.
        player.spawnAt(new Location(world, 0.5, 65, 0.5));
        online.put(player.getUniqueId(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game"));
        pluginManager.callEvent(event);
        if (event.joinMessage() != null) broadcast(event.joinMessage());
        for (Player other : getOnlinePlayers()) {
            player.sendPlayerInfo(other);
            if (other != player) other.sendPlayerInfo(player);
        }
        return player.isOnline() ? player : null;
    }

    public void quit(Player player) { quit(player, Component.text(player.getName() + " left the game")); }

    private void quit(Player player, Component message) {
        if (!online.containsKey(player.getUniqueId())) return;
        PlayerQuitEvent event = new PlayerQuitEvent(player, message);
        pluginManager.callEvent(event);
        online.remove(player.getUniqueId());
        player.setOnline(false);
        player.remove();
        if (event.quitMessage() != null) broadcast(event.quitMessage());
    }

    public void kick(Player player, String reason) {
        // No PlayerKickEvent is fired here, so handlers cannot cancel or reword the kick as they
        // can on Paper.
        print("[kick] " + player.getName() + ": " + reason);
        quit(player);
    }

    public PlayerInteractEvent interact(Player player, Action action, Block clicked) {
        ItemStack item = player.getInventory().getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item, clicked,
                clicked == null ? null : BlockFace.UP, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        return event;
    }

    public PlayerFishEvent fish(Player player, Entity caught) {
        PlayerFishEvent event = new PlayerFishEvent(player, caught,
                caught == null ? PlayerFishEvent.State.REEL_IN : PlayerFishEvent.State.CAUGHT_ENTITY);
        pluginManager.callEvent(event);
        return event;
    }

    /** Moves the player unless a handler cancels; a teleport made during the event wins. */
    public void move(Player player, Location to) {
        Location from = player.getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        pluginManager.callEvent(event);
        if (event.isCancelled() || !player.getLocation().equals(from)) return;
        player.moveTo(event.getTo());
    }

    /** Throws the held stack as an item two blocks ahead of the player. */
    public void drop(Player player) {
        // No PlayerDropItemEvent fires and the whole stack is thrown; Paper's plain Q drops one
        // item and lets the event cancel it.
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType().isAir()) return;
        player.getInventory().setItemInMainHand(null);
        Location at = player.getLocation().add(player.getLocation().getDirection().multiply(2));
        player.getWorld().dropItem(at, held);
    }

    public void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        // The block just turns to air; no items drop, unlike on Paper.
        if (!event.isCancelled()) block.setType(Material.AIR);
    }

    public void place(Player player, Block block, Material type) {
        Material before = block.getType();
        // The held item is not used up here, unlike a survival placement on Paper.
        block.setType(type);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) block.setType(before);
    }
}
