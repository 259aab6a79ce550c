// Stand-in for Paper's EntityType: the kinds of entity the plugin and the stand-in spawn.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class), WOLF(Wolf.class), WITHER_SKELETON(WitherSkeleton.class), ITEM(Item.class),
    ARROW(Arrow.class), TNT(TNTPrimed.class), WITHER_SKULL(WitherSkull.class), POTION(ThrownPotion.class),
    UNKNOWN(null);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) { this.entityClass = entityClass; }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
}
