/*
 * Keeps players out of chunks that ChunkBanManager reports as banned, and registers and clears
 * those bans as tagged shulker box items appear and disappear. A dropped shulker box whose item
 * data carries the marker key registers a ban through addBan with the item entity, and picking
 * that item up calls removeBan with the same entity's UUID. Bans are enforced at three points: a
 * repeating sweep over all online players, joining, and crossing into a new chunk. Each point
 * skips players holding the bypass permission, and each kick message is legacy section-formatted
 * text.
 */
package dratetro.isa.dev.unstableCore.listeners.chunkban;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.managers.chunkban.ChunkBanManager;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class ChunkBanListener implements Listener {
    private final UnstableCore plugin;
    private final ChunkBanManager manager;
    /**
     * Marker stored in a shulker box item's persistent data; only its presence as a BYTE is
     * checked, and its value is never read.
     */
    private final NamespacedKey banKey;

    public ChunkBanListener(UnstableCore plugin) {
        this.plugin = plugin;
        this.manager = plugin.getChunkBanManager();
        this.banKey = new NamespacedKey(plugin, "chunk_ban");

        // The sweep starts 10 ticks after construction and repeats every 10 ticks (half a second
        // at 20 ticks per second). It catches players already standing in a chunk when it became
        // banned, whom the move handler never sees because that handler only reacts to chunk
        // changes.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    if (manager.isChunkBanned(p.getLocation().getChunk())) {
                        if (!p.hasPermission("unstable.chunkban.bypass")) {
                            p.kick(LegacyComponentSerializer.legacySection().deserialize("§c§lCHUNK BAN\n\n§7This chunk has been banned by a Shulker Box!"));
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 10L, 10L);
    }

    /**
     * MONITOR priority makes this handler run after handlers at every other priority.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemSpawn(ItemSpawnEvent event) {
        Item item = event.getEntity();
        ItemStack stack = item.getItemStack();
        
        // Matches on the material name, so every coloured variant counts, e.g. RED_SHULKER_BOX as
        // well as plain SHULKER_BOX.
        if (!stack.getType().name().contains("SHULKER_BOX")) return;
        
        if (stack.hasItemMeta()) {
            PersistentDataContainer container = stack.getItemMeta().getPersistentDataContainer();
            if (container.has(banKey, PersistentDataType.BYTE)) {
                // The ban is tied to this item entity, so later removal goes by that entity's
                // UUID.
                manager.addBan(item);
                plugin.getLogger().info("Chunk Ban activated at " + item.getLocation().getChunk().getX() + "," + item.getLocation().getChunk().getZ());
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (event.getEntity() instanceof Item) {
            manager.removeBan(event.getEntity().getUniqueId());
        }
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        // Runs for every pickup, not only tagged shulker boxes; the UUID passed is the picked-up
        // item entity's, the same entity handed to addBan.
        manager.removeBan(event.getItem().getUniqueId());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A player who logs in while standing in a banned chunk would otherwise stay until the
        // next sweep, up to 10 ticks later.
        if (manager.isChunkBanned(player.getLocation().getChunk()) && !player.hasPermission("unstable.chunkban.bypass")) {
            player.kick(LegacyComponentSerializer.legacySection().deserialize("§c§lCHUNK BAN\n\n§7You joined into a banned chunk!"));
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Moves within one chunk return here, so the ban lookup only runs on a chunk change.
        if (event.getFrom().getChunk().equals(event.getTo().getChunk())) return;
        if (manager.isChunkBanned(event.getTo().getChunk()) && !event.getPlayer().hasPermission("unstable.chunkban.bypass")) {
            event.getPlayer().kick(LegacyComponentSerializer.legacySection().deserialize("§c§lCHUNK BAN\n\n§7You entered a banned chunk!"));
        }
    }
}
