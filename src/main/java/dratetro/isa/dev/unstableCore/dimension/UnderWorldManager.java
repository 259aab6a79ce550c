/*
 * Creates or loads the world named UnderWorld with the custom generator and the end environment,
 * then attaches the structure populator. The world field stays null until loadWorld succeeds, so
 * getUnderWorld returns null before that call or when world creation fails.
 */
package dratetro.isa.dev.unstableCore.dimension;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.World;
import org.bukkit.WorldCreator;

public class UnderWorldManager {

    private final UnstableCore plugin;
    private World underWorld;

    public UnderWorldManager(UnstableCore plugin) {
        this.plugin = plugin;
    }

    public void loadWorld() {
        WorldCreator creator = new WorldCreator("UnderWorld");
        creator.generator(new UnderWorldGenerator());
        creator.environment(World.Environment.THE_END); // Uses "Empty Sky" / Void background

        // Note: Dark sky is achieved by World.Environment.THE_END + custom generator

        underWorld = creator.createWorld();

        if (underWorld != null) {
            underWorld.getPopulators().add(new UnderWorldPopulator());
            plugin.getLogger().info("UnderWorld dimension loaded (Dark Sky & Custom Structures).");
        }
    }

    public World getUnderWorld() {
        return underWorld;
    }
}
