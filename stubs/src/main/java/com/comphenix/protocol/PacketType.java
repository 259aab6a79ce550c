// Stand-in for ProtocolLib's PacketType: only the player-info packet is sent here.
package com.comphenix.protocol;

public class PacketType {
    private final String name;

    private PacketType(String name) { this.name = name; }

    @Override public String toString() { return name; }

    public static class Play {
        public static class Server {
            public static final PacketType PLAYER_INFO = new PacketType("PLAYER_INFO");
        }
    }
}
