// Stand-in for Paper's Entity: a plain object with an id and a place in a world (no physics).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private UUID uuid = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector();
    private String customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private boolean valid;
    private final PersistentDataContainer container = new PersistentDataContainer();

    // Stand-in: players and NPCs keep the id they are given.
    protected void setUniqueId(UUID uuid) { this.uuid = uuid; }

    /** Stand-in: puts the entity into loc's world. */
    public void spawnAt(Location loc) {
        valid = true;
        location = loc.clone();
        loc.getWorld().addEntity(this);
    }

    /** Stand-in: moves the entity, from one world's list to another's when the world changes. */
    public void moveTo(Location to) {
        if (location != null && location.getWorld() != to.getWorld()) {
            location.getWorld().removeEntity(this);
            to.getWorld().addEntity(this);
        }
        location = to.clone();
    }

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean teleport(Location to) { moveTo(to); return true; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean isOnGround() { return location.clone().add(0, -0.01, 0).getBlock().getType().isSolid(); }
    public boolean isValid() { return valid; }
    public void remove() { valid = false; if (location != null) location.getWorld().removeEntity(this); }
    public PersistentDataContainer getPersistentDataContainer() { return container; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean flag) { this.customNameVisible = flag; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean flag) { this.invulnerable = flag; }
    public String getName() { return customName != null ? customName : getType().name(); }

    public EntityType getType() {
        for (EntityType type : EntityType.values()) if (type.getEntityClass() == getClass()) return type;
        return EntityType.UNKNOWN;
    }

    /** Yaw 0 looks south, 90 west, 180 north and 270 east. */
    public BlockFace getFacing() {
        BlockFace[] faces = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};
        return faces[Math.floorMod(Math.round(location.getYaw() / 90f), 4)];
    }
}
