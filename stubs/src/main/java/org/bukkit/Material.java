// Stand-in for Paper's Material: only what UnstableCore and the stand-in server call.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.RedstoneWire;
import org.bukkit.block.data.type.TripwireHook;

public enum Material {
    AIR(true), CAVE_AIR(true), VOID_AIR(true), WATER(true), LAVA(true),
    BARREL(true), BEDROCK(true), BLACKSTONE(true), BLACK_SHULKER_BOX(true), SHULKER_BOX(true), CHEST(true),
    CHISELED_POLISHED_BLACKSTONE(true), COBBLESTONE(true), COBWEB(true), CRACKED_POLISHED_BLACKSTONE_BRICKS(true),
    DEEPSLATE(true),
    DIAMOND_AXE(false, 1), DIAMOND_BOOTS(false, 1), DIAMOND_CHESTPLATE(false, 1), DIAMOND_HELMET(false, 1),
    DIAMOND_LEGGINGS(false, 1), DIAMOND_SWORD(false, 1),
    DIRT(true), ENCHANTED_GOLDEN_APPLE(false), ENDER_PEARL(false, 16), FISHING_ROD(false, 1), GOLDEN_APPLE(false),
    GRASS_BLOCK(true), LIME_STAINED_GLASS(true), MUD(true), MYCELIUM(true),
    NETHERITE_AXE(false, 1), NETHERITE_BOOTS(false, 1), NETHERITE_CHESTPLATE(false, 1), NETHERITE_HELMET(false, 1),
    NETHERITE_LEGGINGS(false, 1), NETHERITE_SWORD(false, 1),
    NETHER_PORTAL(true), OBSIDIAN(true), POLISHED_BLACKSTONE(true), POLISHED_BLACKSTONE_BRICKS(true),
    POLISHED_BLACKSTONE_BRICK_SLAB(true), POLISHED_BLACKSTONE_BRICK_STAIRS(true), POLISHED_BLACKSTONE_BRICK_WALL(true),
    REDSTONE_BLOCK(true), REDSTONE_WIRE(true), SEA_LANTERN(true), SHIELD(false, 1), SOUL_SAND(true),
    SPLASH_POTION(false, 1), STONE(true), TOTEM_OF_UNDYING(false, 1), WOLF_ARMOR(false, 1), TRIPWIRE_HOOK(true),
    ARROW(false), OAK_PLANKS(true);

    private final boolean block;
    private final int maxStackSize;

    Material(boolean block) {
        this(block, 64);
    }

    Material(boolean block, int maxStackSize) {
        this.block = block;
        this.maxStackSize = maxStackSize;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    public boolean isSolid() {
        switch (this) {
            case WATER: case LAVA: case NETHER_PORTAL: case TRIPWIRE_HOOK: case REDSTONE_WIRE: case COBWEB:
                return false;
            default:
                return block && !isAir();
        }
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public BlockData createBlockData() {
        switch (this) {
            case NETHER_PORTAL: return new Orientable(this);
            case TRIPWIRE_HOOK: return new TripwireHook(this);
            case REDSTONE_WIRE: return new RedstoneWire(this);
            // Every other material gets plain BlockData here, though Paper returns typed data for
            // many, such as Stairs for stair blocks or Chest for chests.
            default: return new BlockData(this);
        }
    }
}
