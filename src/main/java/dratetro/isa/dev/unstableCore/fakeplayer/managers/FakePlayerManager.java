/*
 * Spawns and tracks Citizens player NPCs that act as armed bots. Each one gets a fixed skin, a
 * FighterTrait holding its owner and level, and a full netherite kit, and is recorded by UUID so
 * clearBots can destroy them all. The skin is fetched off the main thread, once when the manager
 * is built and again on demand while the cache is still empty, and the result is kept in
 * cachedSkin for later spawns.
 */
package dratetro.isa.dev.unstableCore.fakeplayer.managers;

import dratetro.isa.dev.unstableCore.UnstableCore;
import dratetro.isa.dev.unstableCore.fakeplayer.traits.FighterTrait;
import dratetro.isa.dev.unstableCore.managers.SkinManager;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;

public class FakePlayerManager {

    private final UnstableCore plugin;
    /**
     * Holds each NPC created by spawnFakePlayer, keyed by the NPC's unique id; entries are removed
     * only by clearBots, after each NPC is destroyed.
     */
    private final Map<UUID, NPC> fakePlayers = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /**
     * Null until an asynchronous fetch returns a skin; applySkin reads it to choose between an
     * immediate update and a fresh fetch.
     */
    private SkinManager.SkinData cachedSkin;

    private static final String SKIN_NAME = "DuskRunner";

    public FakePlayerManager(UnstableCore plugin) {
        this.plugin = plugin;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            this.cachedSkin = plugin.getSkinManager().fetchSkin(SKIN_NAME);
            if (cachedSkin != null) {
                plugin.getLogger().info("Pre-fetched skin for: " + SKIN_NAME);
            }
        });
    }

    /**
     * The NPC is spawned before its skin, trait and kit are set. The kit needs the entity from
     * getEntity, and if that is null the bot goes unequipped but is still tracked. Nothing is
     * created when Citizens gives no registry.
     */
    public void spawnFakePlayer(Location loc, String name, int level, Player owner) {
        NPCRegistry registry = CitizensAPI.getNPCRegistry();
        if (registry == null)
            return;

        NPC npc = registry.createNPC(EntityType.PLAYER, name);
        npc.data().set("skin-name", SKIN_NAME);
        npc.spawn(loc);

        applySkin(npc);

        // Add Ability Trait
        npc.addTrait(FighterTrait.class);
        FighterTrait trait = npc.getTrait(FighterTrait.class);
        trait.setOwner(owner);
        trait.setLevel(level);

        // Equipment
        Player npcPlayer = (Player) npc.getEntity();
        if (npcPlayer != null) {
            equipBot(npcPlayer);
        }

        fakePlayers.put(npc.getUniqueId(), npc);
    }

    public void spawnFakePlayer(Player source, int level) {
        // Spawns at the source player's location with a random 12-character name, and makes that
        // player the bot's owner.
        spawnFakePlayer(source.getLocation(), generateRandomName(), level, source);
    }

    private void applySkin(NPC npc) {
        if (cachedSkin != null) {
            updateNpcSkin(npc, cachedSkin);
            return;
        }
        // With no cached skin yet, the fetch runs off the main thread and the NPC update is
        // scheduled back onto it; the isSpawned check skips NPCs removed while the fetch was
        // running.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            SkinManager.SkinData fresh = plugin.getSkinManager().fetchSkin(SKIN_NAME);
            if (fresh == null)
                return;
            this.cachedSkin = fresh;
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (!npc.isSpawned())
                    return;
                updateNpcSkin(npc, fresh);
            });
        });
    }

    private void updateNpcSkin(NPC npc, SkinManager.SkinData data) {
        npc.data().set("player-skin-textures", data.getValue());
        npc.data().set("player-skin-signature", data.getSignature());
        npc.data().set("skin-name", SKIN_NAME);

        // Update via trait if available
        try {
            Class<?> skinTraitClass = Class.forName("net.citizensnpcs.trait.SkinTrait");
            Object skinTrait = npc.getClass().getMethod("getOrAddTrait", Class.class)
                    .invoke(npc, skinTraitClass);
            // Arguments go in the order name, signature, then texture value. Any failure here,
            // such as the trait class being absent, is caught and only logged, leaving the skin
            // set through the data keys above.
            skinTraitClass.getMethod("setSkinPersistent", String.class, String.class, String.class)
                    .invoke(skinTrait, SKIN_NAME, data.getSignature(), data.getValue());
        } catch (Exception ignored) {
            plugin.getLogger().info("SkinTrait not available via reflection, using data-only skin");
        }
    }

    /**
     * Clears the inventory first, so the kit replaces whatever the entity held instead of adding
     * to it.
     */
    private void equipBot(Player p) {
        // ── Clear inventory first ──────────────────────────────
        p.getInventory().clear();

        // ── Armour: Netherite with Silence trim ─────────────────
        p.getInventory().setHelmet(applyTrim(new ItemStack(Material.NETHERITE_HELMET)));
        p.getInventory().setChestplate(applyTrim(new ItemStack(Material.NETHERITE_CHESTPLATE)));
        p.getInventory().setLeggings(applyTrim(new ItemStack(Material.NETHERITE_LEGGINGS)));
        p.getInventory().setBoots(applyTrim(new ItemStack(Material.NETHERITE_BOOTS)));

        // ── Hotbar ─────────────────────────────────────────────
        // Main hand: Sharpness V sword
        p.getInventory().setItemInMainHand(
                enchant(new ItemStack(Material.NETHERITE_SWORD), Enchantment.SHARPNESS, 5));

        // Off hand: Shield
        p.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));

        // Second weapon: Netherite axe with Sharpness
        p.getInventory().addItem(
                enchant(new ItemStack(Material.NETHERITE_AXE), Enchantment.SHARPNESS, 5));

        // Utility: Ender pearls, cobwebs, god apples, splash potions
        p.getInventory().addItem(new ItemStack(Material.ENDER_PEARL, 16));
        p.getInventory().addItem(new ItemStack(Material.COBWEB, 32));
        p.getInventory().addItem(new ItemStack(Material.ENCHANTED_GOLDEN_APPLE, 3));
        p.getInventory().addItem(new ItemStack(Material.SPLASH_POTION, 5));
    }

    /** Apply the Netherite Silence trim to armour + Protection IV. */
    private ItemStack applyTrim(ItemStack piece) {
        ItemMeta meta = piece.getItemMeta();
        // Only armour meta can take a trim, so other items skip it, but every piece still gets
        // Protection IV.
        if (meta instanceof ArmorMeta armorMeta) {
            armorMeta.setTrim(
                    new ArmorTrim(TrimMaterial.NETHERITE, TrimPattern.SILENCE));
            piece.setItemMeta(armorMeta);
        }
        return enchant(piece, Enchantment.PROTECTION, 4);
    }

    private ItemStack enchant(ItemStack item, Enchantment ench, int level) {
        ItemMeta meta = item.getItemMeta();
        // The true flag lets the level exceed the enchantment's normal maximum.
        meta.addEnchant(ench, level, true);
        item.setItemMeta(meta);
        return item;
    }

    private String generateRandomName() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        // Each of the 12 characters is drawn from 62 letters and digits, so two bots rarely share
        // a name.
        for (int i = 0; i < 12; i++)
            sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    public void clearBots() {
        for (NPC npc : fakePlayers.values()) {
            npc.destroy();
        }
        fakePlayers.clear();
    }
}
