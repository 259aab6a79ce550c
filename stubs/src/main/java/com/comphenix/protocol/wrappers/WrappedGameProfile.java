// Stand-in for ProtocolLib's WrappedGameProfile: id, name and properties by name.
package com.comphenix.protocol.wrappers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WrappedGameProfile {
    private final UUID id;
    private final String name;
    private final Map<String, Object> properties = new HashMap<>();

    public WrappedGameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUUID() { return id; }
    public String getName() { return name; }
    /**
     * A plain map here, not ProtocolLib's property multimap.
     */
    public Map<String, Object> getProperties() { return properties; }
}
