// Stand-in for ProtocolLib's PacketContainer: the player-info fields by index.
package com.comphenix.protocol.events;

import java.util.List;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;

public class PacketContainer {
    private final PacketType type;
    /**
     * Fields live in two plain index maps instead of a wrapped packet, and an index that was never
     * written reads null.
     */
    private final StructureModifier<Set<EnumWrappers.PlayerInfoAction>> actions = new StructureModifier<>();
    private final StructureModifier<List<PlayerInfoData>> dataLists = new StructureModifier<>();

    public PacketContainer(PacketType type) { this.type = type; }

    public PacketType getType() { return type; }
    public StructureModifier<Set<EnumWrappers.PlayerInfoAction>> getPlayerInfoActions() { return actions; }
    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() { return dataLists; }
}
