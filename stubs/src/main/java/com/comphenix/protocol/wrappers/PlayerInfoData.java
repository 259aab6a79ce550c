// Stand-in for ProtocolLib's PlayerInfoData: one tab-list entry of a player-info packet.
package com.comphenix.protocol.wrappers;

import java.util.UUID;

public class PlayerInfoData {
    private final UUID profileId;
    private final int latency;
    private final boolean listed;
    private final EnumWrappers.NativeGameMode gameMode;
    private final WrappedGameProfile profile;
    private final WrappedChatComponent displayName;

    public PlayerInfoData(UUID profileId, int latency, boolean listed, EnumWrappers.NativeGameMode gameMode,
            WrappedGameProfile profile, WrappedChatComponent displayName) {
        this.profileId = profileId;
        this.latency = latency;
        this.listed = listed;
        this.gameMode = gameMode;
        this.profile = profile;
        this.displayName = displayName;
    }

    public UUID getProfileId() { return profileId; }
    public int getLatency() { return latency; }
    public boolean isListed() { return listed; }
    public EnumWrappers.NativeGameMode getGameMode() { return gameMode; }
    public WrappedGameProfile getProfile() { return profile; }
    public WrappedChatComponent getDisplayName() { return displayName; }
}
