// Stand-in for Paper's EntityDeathEvent.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
    private final List<ItemStack> drops;

    public EntityDeathEvent(Entity what, List<ItemStack> drops) {
        super(what);
        this.drops = drops;
    }

    public List<ItemStack> getDrops() { return drops; }
}
