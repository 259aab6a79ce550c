// Stand-in for Citizens' NPC: a player-typed entity in the world, with traits, data and a
// navigator.
package net.citizensnpcs.api.npc;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.util.MetadataStore;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class NPC {
    private final NPCRegistry registry;
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final MetadataStore data = new MetadataStore();
    private final Map<Class<? extends Trait>, Trait> traits = new LinkedHashMap<>();
    private final Navigator navigator = new Navigator();
    private Player entity;
    private boolean protectedFlag = true;

    /**
     * The entity type is ignored; spawn always makes a Player, where Citizens spawns the given
     * type.
     */
    NPC(NPCRegistry registry, EntityType type, String name) {
        this.registry = registry;
        this.name = name;
    }

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public MetadataStore data() { return data; }
    public Navigator getNavigator() { return navigator; }
    public Entity getEntity() { return entity; }
    public boolean isSpawned() { return entity != null && entity.isValid(); }
    public boolean isProtected() { return protectedFlag; }
    public void setProtected(boolean flag) { protectedFlag = flag; }

    /**
     * Always succeeds and replaces the entity even when already spawned; Citizens returns false
     * for an NPC that is already spawned.
     */
    public boolean spawn(Location at) {
        entity = new Player(name, uuid);
        entity.spawnAt(at);
        for (Trait trait : traits.values()) trait.onSpawn();
        return true;
    }

    public void addTrait(Class<? extends Trait> type) {
        try {
            Trait trait = type.getDeclaredConstructor().newInstance();
            trait.linkToNPC(this);
            traits.put(type, trait);
            if (isSpawned()) trait.onSpawn();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot add trait " + type.getSimpleName(), e);
        }
    }

    public <T extends Trait> T getTrait(Class<T> type) { return type.cast(traits.get(type)); }

    public <T extends Trait> T getOrAddTrait(Class<T> type) {
        if (!traits.containsKey(type)) addTrait(type);
        return getTrait(type);
    }

    /** Turns the entity to look at the point. */
    public void faceLocation(Location at) {
        if (entity == null) return;
        Location loc = entity.getLocation();
        double dx = at.getX() - loc.getX(), dy = at.getY() - entity.getEyeLocation().getY(), dz = at.getZ() - loc.getZ();
        loc.setYaw((float) Math.toDegrees(Math.atan2(-dx, dz)));
        loc.setPitch((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        entity.moveTo(loc);
    }

    public void destroy() {
        if (entity != null) entity.remove();
        registry.deregister(this);
    }
}
