// Stand-in for Paper's Player: keeps the messages, sounds and tab-list entries it receives.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.destroystokyo.paper.profile.PlayerProfile;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer, AnimalTamer, ProjectileSource {
    private final String name;
    private boolean online;
    private boolean op;
    private boolean sneaking;
    private Component displayName;
    private Component playerListName;
    private PlayerProfile profile;
    private final Set<UUID> hidden = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Map<UUID, String> tabList = new LinkedHashMap<>();

    public Player(String name, UUID id) {
        this.name = name;
        setUniqueId(id);
        this.profile = new PlayerProfile(id, name);
    }

    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    @Override public boolean hasPermission(String permission) { return op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public Component displayName() { return displayName != null ? displayName : Component.text(name); }
    public void displayName(Component name) { this.displayName = name; }
    public Component playerListName() { return playerListName != null ? playerListName : Component.text(name); }
    public void playerListName(Component name) { this.playerListName = name; }
    public PlayerProfile getPlayerProfile() { return profile.clone(); }
    public void setPlayerProfile(PlayerProfile profile) { this.profile = profile.clone(); }
    @Override public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    // Stand-in records of what this player received.
    public List<String> getMessages() { return messages; }
    public List<Sound> getSounds() { return sounds; }
    public Map<UUID, String> getTabList() { return tabList; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        if (online) Bukkit.getServer().print("[" + name + "] " + message);
    }

    @Override
    public void sendMessage(Component message) { sendMessage(LegacyComponentSerializer.legacySection().serialize(message)); }

    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }

    public void kick(Component reason) { Bukkit.getServer().kick(this, LegacyComponentSerializer.legacySection().serialize(reason)); }

    public boolean performCommand(String command) { return Bukkit.getServer().dispatchCommand(this, command); }

    /** Says a line in chat, or runs it when it starts with a slash. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            performCommand(message.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, this, message, new HashSet<>(Bukkit.getOnlinePlayers()));
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) Bukkit.broadcastMessage("<" + name + "> " + event.getMessage());
    }

    @Override
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        moveTo(event.getTo());
        return true;
    }

    public boolean canSee(Player other) { return !hidden.contains(other.getUniqueId()); }

    public void hidePlayer(Plugin plugin, Player other) {
        hidden.add(other.getUniqueId());
        tabList.remove(other.getUniqueId());
    }

    public void showPlayer(Plugin plugin, Player other) {
        if (hidden.remove(other.getUniqueId())) sendPlayerInfo(other);
    }

    /** Stand-in: sends this viewer a PLAYER_INFO packet adding the shown player. */
    public void sendPlayerInfo(Player shown) {
        if (!canSee(shown)) return;
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.PLAYER_INFO);
        packet.getPlayerInfoActions().write(0, java.util.EnumSet.of(EnumWrappers.PlayerInfoAction.ADD_PLAYER));
        packet.getPlayerInfoDataLists().write(1, List.of(new PlayerInfoData(shown.getUniqueId(), 0, true,
                EnumWrappers.NativeGameMode.SURVIVAL, new WrappedGameProfile(shown.getUniqueId(), shown.getName()), null)));
        ProtocolLibrary.getProtocolManager().sendServerPacket(this, packet);
    }

    /**
     * Stand-in: what the client keeps of a PLAYER_INFO packet that reached it. A profile name over
     * 16 characters can't be encoded, and the server drops the viewer instead.
     */
    public void receivePacket(PacketContainer packet) {
        for (PlayerInfoData data : packet.getPlayerInfoDataLists().read(1)) {
            if (data.getProfile().getName().length() > 16) {
                Bukkit.getServer().kick(this, "Internal Exception: profile name too long to encode");
                return;
            }
            tabList.put(data.getProfileId(), data.getDisplayName() != null
                    ? data.getDisplayName().toLegacyText() : data.getProfile().getName());
        }
    }

    @Override
    protected boolean resurrect() {
        boolean main = getInventory().getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING;
        ItemStack totem = main ? getInventory().getItemInMainHand() : getInventory().getItemInOffHand();
        if (totem.getType() != Material.TOTEM_OF_UNDYING) return false;
        EntityResurrectEvent event = new EntityResurrectEvent(this, main ? EquipmentSlot.HAND : EquipmentSlot.OFF_HAND);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        totem.setAmount(totem.getAmount() - 1);
        if (totem.getAmount() <= 0 && main) getInventory().setItemInMainHand(null);
        else if (totem.getAmount() <= 0) getInventory().setItemInOffHand(null);
        setHealth(1.0);
        return true;
    }

    /** The death message goes to everyone unless a handler took it. */
    @Override
    protected void die() {
        List<ItemStack> drops = new ArrayList<>();
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Component.text(name + " died"));
        Bukkit.getPluginManager().callEvent(event);
        if (event.deathMessage() != null) Bukkit.getServer().broadcast(event.deathMessage());
    }
}
