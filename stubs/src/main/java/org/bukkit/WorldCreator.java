// Stand-in for Paper's WorldCreator: name, environment and generator of a world to load or make.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

/**
 * Keeps only name, environment and generator; Paper's WorldCreator also carries seed, world type
 * and other settings.
 */
public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private ChunkGenerator generator;

    public WorldCreator(String name) { this.name = name; }

    public WorldCreator generator(ChunkGenerator generator) { this.generator = generator; return this; }
    public WorldCreator environment(World.Environment env) { this.environment = env; return this; }
    public String name() { return name; }
    public World.Environment environment() { return environment; }
    public ChunkGenerator generator() { return generator; }
    public World createWorld() { return Bukkit.createWorld(this); }
}
