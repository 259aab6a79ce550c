// Stand-in for Paper's PlayerProfile: id, name and properties of a player.
package com.destroystokyo.paper.profile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Paper's PlayerProfile is an interface from the server; here a plain class.
 */
public class PlayerProfile implements Cloneable {
    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new HashSet<>();

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public Set<ProfileProperty> getProperties() { return properties; }

    @Override
    public PlayerProfile clone() {
        PlayerProfile copy = new PlayerProfile(id, name);
        copy.properties.addAll(properties);
        return copy;
    }
}
