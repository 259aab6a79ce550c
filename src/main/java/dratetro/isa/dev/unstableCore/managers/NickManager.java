/*
 * Keeps nicknames per player UUID and shows them in two places. updatePlayer sets the player's
 * display and player-list names, then hides the player from every other online player and shows
 * them again after 2 ticks. A ProtocolLib listener rewrites outgoing PLAYER_INFO packets, so each
 * entry for a nicked player gets a renamed profile and the full nick as its display name. The
 * re-show makes the server send the player's info again, and that passes through the listener.
 * save and load copy the nick map to and from a FileConfiguration.
 */
package dratetro.isa.dev.unstableCore.managers;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class NickManager {
    private final UnstableCore plugin;
    private final Map<UUID, String> nicks = new ConcurrentHashMap<>();
    private final ProtocolManager protocolManager;

    public NickManager(UnstableCore plugin) {
        this.plugin = plugin;
        this.protocolManager = ProtocolLibrary.getProtocolManager();
        registerPacketListener();
    }

    public void setNick(Player player, String nick) {
        nicks.put(player.getUniqueId(), nick);
        updatePlayer(player);
    }

    public void removeNick(Player player) {
        nicks.remove(player.getUniqueId());
        updatePlayer(player);
    }

    public boolean hasNick(UUID uuid) {
        return nicks.containsKey(uuid);
    }

    public String getNick(UUID uuid) {
        return nicks.get(uuid);
    }

    public String getDisplayName(Player player) {
        // Players without a nick get their real name.
        return nicks.getOrDefault(player.getUniqueId(), player.getName());
    }

    public void updatePlayer(Player player) {
        String nickName = getDisplayName(player);
        // § codes in the nick become formatting; & codes are not interpreted here, since
        // translateColorCodes is a separate step.
        Component nickComp = LegacyComponentSerializer.legacySection().deserialize(nickName);
        player.playerListName(nickComp);
        player.displayName(nickComp);

        // Visibility refresh
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(player)) continue;
            other.hidePlayer(plugin, player);
            // Show back after a tiny delay to force client sync
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Either player may have left during the 2-tick wait, so both are checked before
                // showing.
                if (player.isOnline() && other.isOnline()) {
                    other.showPlayer(plugin, player);
                }
            }, 2L);
        }
    }

    private void registerPacketListener() {
        protocolManager.addPacketListener(new PacketAdapter(plugin, ListenerPriority.HIGHEST, PacketType.Play.Server.PLAYER_INFO) {
            @Override
            public void onPacketSending(PacketEvent event) {
                PacketContainer packet = event.getPacket();
                Set<EnumWrappers.PlayerInfoAction> actions = packet.getPlayerInfoActions().read(0);
                // Packets that neither add players nor update display names pass through
                // unchanged.
                if (actions == null || (!actions.contains(EnumWrappers.PlayerInfoAction.ADD_PLAYER) && !actions.contains(EnumWrappers.PlayerInfoAction.UPDATE_DISPLAY_NAME))) return;

                List<PlayerInfoData> entries = packet.getPlayerInfoDataLists().read(1);
                List<PlayerInfoData> newEntries = new ArrayList<>();
                boolean modified = false;

                for (PlayerInfoData data : entries) {
                    UUID uuid = data.getProfileId();
                    if (hasNick(uuid)) {
                        modified = true;
                        String nick = getNick(uuid);
                        WrappedGameProfile oldProfile = data.getProfile();
                        // The new profile keeps the old profile's properties, so only the name
                        // changes. A profile name is at most 16 characters, without colour codes
                        // or spaces, or the packet can't be encoded.
                        String profileName = nick.replaceAll("§.|[^!-~]", "");
                        WrappedGameProfile newProfile = new WrappedGameProfile(uuid,
                                profileName.substring(0, Math.min(16, profileName.length())));
                        newProfile.getProperties().putAll(oldProfile.getProperties());

                        // The whole nick is the legacy-text display name.
                        PlayerInfoData newData = new PlayerInfoData(uuid, data.getLatency(), data.isListed(),
                                data.getGameMode(), newProfile, WrappedChatComponent.fromLegacyText(nick));
                        newEntries.add(newData);
                    } else {
                        newEntries.add(data);
                    }
                }
                // The list is written back only when at least one entry was replaced.
                if (modified) packet.getPlayerInfoDataLists().write(1, newEntries);
            }
        });
    }

    public void save(FileConfiguration config) {
        // Clearing the section first means nicks removed since the last save don't remain in the
        // config.
        config.set("nicks", null);
        for (Map.Entry<UUID, String> entry : nicks.entrySet()) {
            config.set("nicks." + entry.getKey().toString(), entry.getValue());
        }
    }

    public void load(FileConfiguration config) {
        nicks.clear();
        // Without a "nicks" section the map stays empty.
        if (!config.contains("nicks")) return;
        for (String key : config.getConfigurationSection("nicks").getKeys(false)) {
            // A key that isn't a valid UUID makes UUID.fromString throw out of load, leaving the
            // map with only the entries read before it.
            nicks.put(UUID.fromString(key), config.getString("nicks." + key));
        }
    }

    public void applyAllNicks() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Only players with a nick are refreshed; others keep their current names.
            if (hasNick(player.getUniqueId())) updatePlayer(player);
        }
    }

    public String translateColorCodes(String input) {
        // Every & is replaced, including ones not followed by a code character, e.g. "A&B" becomes
        // "A§B".
        return input.replace('&', '§');
    }

    public void applyNametag(Player p) {
        // Same refresh as updatePlayer, including the hide and show cycle for every other online
        // player.
        updatePlayer(p);
    }
}
