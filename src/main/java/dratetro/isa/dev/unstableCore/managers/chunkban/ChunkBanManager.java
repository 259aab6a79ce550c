/*
 * Tracks banned chunks, each tied to the item entity that caused the ban. addBan records the chunk
 * the item occupies at that moment, and removeBan drops the ban by entity UUID. A chunk counts as
 * banned while any recorded chunk matches its world and x/z, so two items in one chunk keep it
 * banned until both are removed.
 */
package dratetro.isa.dev.unstableCore.managers.chunkban;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Chunk;
import org.bukkit.entity.Item;

public class ChunkBanManager {
    private final Map<UUID, Chunk> activeBans = new ConcurrentHashMap<>();

    public void addBan(Item item) {
        activeBans.put(item.getUniqueId(), item.getLocation().getChunk());
    }

    public void removeBan(UUID entityId) {
        activeBans.remove(entityId);
    }

    public boolean isChunkBanned(Chunk chunk) {
        for (Chunk banned : activeBans.values()) {
            if (banned.getX() == chunk.getX() && banned.getZ() == chunk.getZ() && banned.getWorld().equals(chunk.getWorld())) {
                return true;
            }
        }
        return false;
    }

    public Map<UUID, Chunk> getActiveBans() {
        return activeBans;
    }
}
