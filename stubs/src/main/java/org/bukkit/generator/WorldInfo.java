// Stand-in for Paper's WorldInfo: what a generator may read about its world.
package org.bukkit.generator;

import java.util.UUID;

import org.bukkit.World;

public interface WorldInfo {
    String getName();
    UUID getUID();
    World.Environment getEnvironment();
    long getSeed();
    int getMinHeight();
    int getMaxHeight();
}
