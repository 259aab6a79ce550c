// Stand-in for ProtocolLib's ProtocolManager: a packet sent to a player passes every listener of
// its type, in priority order, and then reaches the player unless cancelled.
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public synchronized void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(PacketAdapter::getPriority));
    }

    public synchronized void removePacketListeners(org.bukkit.plugin.Plugin plugin) {
        listeners.removeIf(l -> l.getPlugin() == plugin);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, receiver);
        for (PacketAdapter listener : new ArrayList<>(listeners)) {
            // A listener of a plugin that has been disabled no longer sees packets.
            if (listener.getPlugin().isEnabled() && listener.getTypes().contains(packet.getType())) {
                listener.onPacketSending(event);
            }
        }
        if (!event.isCancelled()) receiver.receivePacket(event.getPacket());
    }
}
