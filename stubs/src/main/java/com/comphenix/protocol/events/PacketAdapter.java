// Stand-in for ProtocolLib's PacketAdapter: a plugin's listener for some packet types.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    protected final Plugin plugin;
    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        this.plugin = plugin;
        this.priority = listenerPriority;
        // The types go into one Set, unlike ProtocolLib's separate sending and receiving
        // whitelists.
        this.types = Set.of(types);
    }

    public Plugin getPlugin() { return plugin; }
    public ListenerPriority getPriority() { return priority; }
    public Set<PacketType> getTypes() { return types; }

    public void onPacketSending(PacketEvent event) {}
    public void onPacketReceiving(PacketEvent event) {}
}
