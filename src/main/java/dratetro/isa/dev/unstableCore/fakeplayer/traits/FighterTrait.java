/*
 * Runs a Citizens NPC as a melee opponent against one player, calling tick every 2 server ticks
 * from a repeating task started in onSpawn. Each tick counts down shared cooldown counters, turns
 * the NPC toward the target and picks one of three states: eating while a bite timer remains,
 * healing when health is low and a potion or apple is held anywhere, otherwise combat. Combat
 * chases and swings with the best hotbar weapon, healing retreats and uses a hotbar potion or
 * apple, and eating waits out the timer before granting apple effects. Nothing happens until
 * setOwner supplies a target.
 */
package dratetro.isa.dev.unstableCore.fakeplayer.traits;

import java.util.concurrent.ThreadLocalRandom;

import net.citizensnpcs.api.ai.NavigatorParameters;
import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.trait.TraitName;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

@TraitName("fighter")
public class FighterTrait extends Trait {

    /**
     * The player being fought; tick returns at once while this is null or offline.
     */
    private Player target;
    /**
     * Cooldowns drop by one per tick call (two server ticks each) and an action is allowed only at
     * zero, so potionCooldown = 40 blocks another splash for 80 server ticks.
     */
    private int potionCooldown = 0;
    private int cobwebCooldown = 0;
    private int attackCooldown = 0;
    /**
     * Remaining tick calls of an apple being eaten; while above zero the state is forced to
     * EATING.
     */
    private int eatingTicks = 0;
    private int defensiveTicks = 0;
    private int jumpCooldown = 0;

    private enum State {
        COMBAT, HEALING, EATING
    }

    private State currentState = State.COMBAT;

    /**
     * Saved with the NPC through Citizens persistence.
     */
    @Persist
    public int level = 3;

    public FighterTrait() {
        super("fighter");
    }

    public void setOwner(Player p) {
        this.target = p;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void onSpawn() {
        npc.setProtected(false);
        npc.data().set("gravity", true);

        NavigatorParameters params = npc.getNavigator().getDefaultParameters();
        params.attackStrategy(null);

        params.range(100.0f);

        params.speedModifier(1.4f);
        params.baseSpeed(1.4f);
        params.distanceMargin(0.1);
        params.avoidWater(true);

        // Starts at once and repeats every 2 server ticks; it cancels itself when the NPC is
        // despawned, and the next onSpawn starts a new task.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!npc.isSpawned()) {
                    cancel();
                    return;
                }
                FighterTrait.this.tick();
            }
        }.runTaskTimer(JavaPlugin.getProvidingPlugin(FighterTrait.class), 0L, 2L);
    }

    private void tick() {
        // Assumes the NPC entity is a player; any other entity type would fail this cast.
        Player self = (Player) npc.getEntity();
        if (self == null || target == null || !target.isOnline()) return;

        // --- DIMENSION CHECK ---
        // If we are in a different world than the player:
        if (!self.getWorld().equals(target.getWorld())) {
            // Try to pathfind to them.
            npc.getNavigator().setTarget(target.getLocation());
            return;
        }

        // Cooldown management
        if (potionCooldown > 0) potionCooldown--;
        if (cobwebCooldown > 0) cobwebCooldown--;
        if (attackCooldown > 0) attackCooldown--;
        if (defensiveTicks > 0) defensiveTicks--;
        if (jumpCooldown > 0) jumpCooldown--;

        double health = self.getHealth();
        // Measured only after the world check, because Bukkit's Location.distance throws when the
        // two locations are in different worlds.
        double dist = self.getLocation().distance(target.getLocation());
        npc.faceLocation(target.getEyeLocation().add(0, -0.3, 0));

        // Eating comes first, so an apple that has started is never interrupted; healing needs
        // health below 11 and a potion or apple anywhere in the inventory, although healing itself
        // only uses hotbar slots.
        if (eatingTicks > 0) {
            currentState = State.EATING;
        } else if (health < 11.0 && (hasItem(self, Material.SPLASH_POTION) || hasItem(self, Material.GOLDEN_APPLE) || hasItem(self, Material.ENCHANTED_GOLDEN_APPLE))) {
            currentState = State.HEALING;
        } else {
            currentState = State.COMBAT;
        }

        switch (currentState) {
            case COMBAT -> handleCombat(self, dist);
            case HEALING -> handleHealing(self, dist);
            case EATING -> handleEating(self);
        }
    }

    private void handleCombat(Player self, double dist) {
        // Beyond 3.5 blocks it chases, also dropping a cobweb at the target's feet when it is
        // closer than 6.5; within 3.5 it swings once every 11 calls (22 server ticks).
        if (dist > 3.5) {
            npc.getNavigator().setTarget(target, true);
            if (dist < 6.5 && cobwebCooldown == 0 && hasItem(self, Material.COBWEB)) {
                placeCobweb(self, target.getLocation());
            }
        } else {
            if (attackCooldown == 0) {
                switchToBestWeapon(self);
                self.attack(target);
                attackCooldown = 11;

                // Crossing the facing direction with straight up gives a horizontal sideways
                // vector; scaled to 0.3 and flipped at random, it nudges the NPC left or right
                // after each hit.
                Vector strafe = self.getLocation().getDirection().crossProduct(new Vector(0, 1, 0)).normalize().multiply(0.3);
                if (ThreadLocalRandom.current().nextBoolean()) strafe.multiply(-1);
                self.setVelocity(self.getVelocity().add(strafe));
            }
        }
    }

    private void handleHealing(Player self, double dist) {
        if (dist < 15.0) {
            // Points from the target to the NPC; the navigator is sent 30 blocks further along
            // this line, away from the target.
            Vector away = self.getLocation().toVector().subtract(target.getLocation().toVector()).normalize();
            Location retreatLoc = self.getLocation().add(away.multiply(30));
            npc.getNavigator().setTarget(retreatLoc);

            // A 0.42 upward push, at most once every 10 calls and only from the ground.
            if (self.isOnGround() && jumpCooldown == 0) {
                self.setVelocity(self.getVelocity().add(new Vector(0, 0.42, 0)));
                jumpCooldown = 10;
            }

            // Cobweb goes at the NPC's own feet, in the pursuer's path.
            if (cobwebCooldown == 0 && hasItem(self, Material.COBWEB)) {
                placeCobweb(self, self.getLocation());
            }
        }

        // A ready potion in the hotbar is used before an apple is tried.
        if (potionCooldown == 0 && switchToItem(self, Material.SPLASH_POTION)) {
            lookDownAndSplash(self);
        } else if ((hasItem(self, Material.GOLDEN_APPLE) || hasItem(self, Material.ENCHANTED_GOLDEN_APPLE)) && eatingTicks == 0) {
            startEating(self);
        }
    }

    private void handleEating(Player p) {
        // Counted down before the checks: starting from 35, the values run 34 to 0, so the sound
        // plays 9 times (at 32, 28, ... 4, 0) and the effects come on the call that reaches 0.
        eatingTicks--;
        npc.getNavigator().setPaused(true);

        if (eatingTicks % 4 == 0) {
            p.getWorld().playSound(p.getLocation(), Sound.ENTITY_GENERIC_EAT, 1.0f, 1.0f);
        }

        if (eatingTicks <= 0) {
            ItemStack main = p.getInventory().getItemInMainHand();
            // Effects are granted only if an apple is still in the main hand when the timer ends;
            // otherwise the time passes with no effect.
            if (main != null && (main.getType() == Material.GOLDEN_APPLE || main.getType() == Material.ENCHANTED_GOLDEN_APPLE)) {

                if (main.getType() == Material.ENCHANTED_GOLDEN_APPLE) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 1));
                    p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 3));
                } else {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1));
                    p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 0));
                }
                consumeItem(p, p.getInventory().getHeldItemSlot());
            }
            npc.getNavigator().setPaused(false);
            currentState = State.COMBAT;
        }
    }

    // --- HELPERS ---

    private void startEating(Player p) {
        // The enchanted apple is preferred; only hotbar slots are searched, so an apple elsewhere
        // in the inventory leaves eatingTicks at 0.
        if (switchToItem(p, Material.ENCHANTED_GOLDEN_APPLE) || switchToItem(p, Material.GOLDEN_APPLE)) {
            eatingTicks = 35;
        }
    }

    private void lookDownAndSplash(Player p) {
        if (switchToItem(p, Material.SPLASH_POTION)) {
            // Thrown straight down so the splash lands on the NPC itself, with the held potion's
            // effects; the potion is used up.
            p.launchProjectile(ThrownPotion.class, new Vector(0, -1, 0)).setItem(p.getInventory().getItemInMainHand());
            consumeItem(p, p.getInventory().getHeldItemSlot());
            potionCooldown = 40;
        }
    }

    private void placeCobweb(Player p, Location targetLoc) {
        // Needs a cobweb in the hotbar and an air block at the spot; the 120-call cooldown (240
        // server ticks) starts only after a web is placed.
        if (switchToItem(p, Material.COBWEB) && targetLoc.getBlock().getType() == Material.AIR) {
            targetLoc.getBlock().setType(Material.COBWEB);
            consumeItem(p, p.getInventory().getHeldItemSlot());
            cobwebCooldown = 120;
        }
    }

    /**
     * Tried in this order; if none is in the hotbar, the held slot stays as it was.
     */
    private void switchToBestWeapon(Player p) {
        if (switchToItem(p, Material.NETHERITE_SWORD)) return;
        if (switchToItem(p, Material.DIAMOND_SWORD)) return;
        if (switchToItem(p, Material.NETHERITE_AXE)) return;
        switchToItem(p, Material.DIAMOND_AXE);
    }

    private boolean switchToItem(Player p, Material mat) {
        // Hotbar slots 0 to 8 only; the first match becomes the held slot.
        for (int i = 0; i < 9; i++) {
            ItemStack item = p.getInventory().getItem(i);
            if (item != null && item.getType() == mat) {
                p.getInventory().setHeldItemSlot(i);
                return true;
            }
        }
        return false;
    }

    private boolean hasItem(Player p, Material mat) {
        // Scans every slot getContents returns, not only the hotbar.
        for (ItemStack item : p.getInventory().getContents()) {
            if (item != null && item.getType() == mat && item.getAmount() > 0) return true;
        }
        return false;
    }

    private void consumeItem(Player p, int slot) {
        ItemStack item = p.getInventory().getItem(slot);
        if (item != null) {
            // Takes one from the stack, or empties the slot when only one is left.
            if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
            else p.getInventory().setItem(slot, null);
        }
    }
}
