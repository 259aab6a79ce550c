// Stand-in for ProtocolLib's EnumWrappers.
package com.comphenix.protocol.wrappers;

public final class EnumWrappers {
    private EnumWrappers() {}

    public enum PlayerInfoAction { ADD_PLAYER, INITIALIZE_CHAT, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME }

    public enum NativeGameMode { NOT_SET, SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
}
