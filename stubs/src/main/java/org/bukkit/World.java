// Stand-in for Paper's World: chunks made on first touch, entities as plain objects, sounds and
// particles recorded as lines (no physics, no renderer).
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class World implements WorldInfo {
    public enum Environment { NORMAL, NETHER, THE_END, CUSTOM }

    private final String name;
    private final Environment environment;
    private final ChunkGenerator generator;
    private final long seed;
    /**
     * A new random id each time this object is built, whereas Paper keeps a world's id stable
     * across restarts.
     */
    private final UUID uid = UUID.randomUUID();
    private final List<BlockPopulator> populators = new ArrayList<>();
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<String> sounds = new ArrayList<>();
    private final List<String> particles = new ArrayList<>();

    public World(String name, Environment environment, ChunkGenerator generator, long seed) {
        this.name = name;
        this.environment = environment;
        this.generator = generator;
        this.seed = seed;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    @Override public long getSeed() { return seed; }
    /**
     * Fixed at -64 and 320 for every environment; in vanilla the Nether and the End span 0 to 256
     * instead.
     */
    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }
    @Override public Environment getEnvironment() { return environment; }
    public ChunkGenerator getGenerator() { return generator; }
    public List<BlockPopulator> getPopulators() { return populators; }

    public boolean isChunkGenerated(int cx, int cz) { return chunks.containsKey(key(cx, cz)); }

    private static long key(int cx, int cz) { return ((long) cx << 32) ^ (cz & 0xffffffffL); }

    /** Makes the chunk the first time it is touched: noise, then populators, then ChunkLoadEvent. */
    public Chunk getChunkAt(int cx, int cz) {
        Chunk chunk = chunks.get(key(cx, cz));
        if (chunk != null) return chunk;
        chunk = new Chunk(this, cx, cz);
        chunks.put(key(cx, cz), chunk);
        Random random = new Random(seed ^ key(cx, cz));
        if (generator != null) {
            generator.generateNoise(this, random, cx, cz, new ChunkGenerator.ChunkData(chunk));
        } else {
            // The plain flat world: bedrock floor, stone, grass at y 64.
            for (int bx = 0; bx < 16; bx++) {
                for (int bz = 0; bz < 16; bz++) {
                    chunk.setType(bx, getMinHeight(), bz, Material.BEDROCK);
                    for (int y = getMinHeight() + 1; y < 64; y++) chunk.setType(bx, y, bz, Material.STONE);
                    chunk.setType(bx, 64, bz, Material.GRASS_BLOCK);
                }
            }
        }
        for (BlockPopulator populator : populators) {
            populator.populate(this, random, cx, cz, new LimitedRegion(chunk));
        }
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk, true));
        return chunk;
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location loc) { return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }

    public Block getHighestBlockAt(int x, int z) {
        Chunk chunk = getChunkAt(x >> 4, z >> 4);
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            // Any non-air block counts, passable ones such as flowers included, unlike Paper's
            // default, which gives the highest motion-blocking block.
            if (!chunk.getType(x & 15, y, z & 15).isAir()) return getBlockAt(x, y, z);
        }
        return getBlockAt(x, getMinHeight(), z);
    }

    public Block getHighestBlockAt(Location loc) { return getHighestBlockAt(loc.getBlockX(), loc.getBlockZ()); }

    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    /** Players in this world within the box of the given radius around loc, NPC players too. */
    public Collection<Player> getNearbyPlayers(Location loc, double radius) {
        List<Player> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            Location l = e.getLocation();
            if (e instanceof Player p && Math.abs(l.getX() - loc.getX()) <= radius
                    && Math.abs(l.getY() - loc.getY()) <= radius && Math.abs(l.getZ() - loc.getZ()) <= radius) {
                found.add(p);
            }
        }
        return found;
    }

    // Stand-in bookkeeping for Entity.
    public void addEntity(Entity entity) { entities.put(entity.getUniqueId(), entity); }
    public void removeEntity(Entity entity) { entities.remove(entity.getUniqueId()); }

    public <T extends Entity> T spawn(Location loc, Class<T> type, Consumer<? super T> function) {
        T entity;
        try {
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        entity.spawnAt(loc);
        if (function != null) function.accept(entity);
        if (entity instanceof LivingEntity living && !(entity instanceof Player)) {
            CreatureSpawnEvent event = new CreatureSpawnEvent(living, CreatureSpawnEvent.SpawnReason.CUSTOM);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) entity.remove();
        }
        return entity;
    }

    public <T extends Entity> T spawn(Location loc, Class<T> type) { return spawn(loc, type, null); }

    public Entity spawnEntity(Location loc, EntityType type) { return spawn(loc, type.getEntityClass()); }

    public Arrow spawnArrow(Location loc, Vector direction, float speed, float spread) {
        Arrow arrow = spawn(loc, Arrow.class);
        // The spread argument is ignored, so the arrow flies exactly along direction; Paper
        // scatters it randomly by spread.
        arrow.setVelocity(direction.clone().normalize().multiply(speed));
        return arrow;
    }

    public Item dropItem(Location loc, ItemStack stack) {
        Item item = spawn(loc, Item.class, i -> i.setItemStack(stack));
        ItemSpawnEvent event = new ItemSpawnEvent(item);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) item.remove();
        return item;
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        // Only records a line of text; volume and pitch are dropped and no player hears anything.
        sounds.add(sound + " @ " + loc);
    }

    public void spawnParticle(Particle particle, Location loc, int count) {
        particles.add(particle + " x" + count + " @ " + loc);
    }

    public void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz, double extra) {
        // The offsets and extra are dropped; only type, count and location are recorded.
        spawnParticle(particle, loc, count);
    }

    public <T> void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz,
            double extra, T data) {
        // The data argument is dropped as well.
        spawnParticle(particle, loc, count);
    }

    // Stand-in records of what was heard and seen here.
    public List<String> getSounds() { return sounds; }
    public List<String> getParticles() { return particles; }
}
