/*
 * Creates or loads the world named FarLands with FarLandsGenerator and keeps it for
 * FarLandsCommand.
 */
package dratetro.isa.dev.unstableCore.farlands;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.World;
import org.bukkit.WorldCreator;

public class FarLandsManager {

    private final UnstableCore plugin;
    private World farLands;

    public FarLandsManager(UnstableCore plugin) {
        this.plugin = plugin;
    }

    public void loadWorld() {
        WorldCreator creator = new WorldCreator("FarLands");
        creator.generator(new FarLandsGenerator());
        creator.environment(World.Environment.NORMAL);

        // Stays null if creation fails, in which case nothing is logged and getFarLands returns
        // null.
        farLands = creator.createWorld();

        if (farLands != null) {
            plugin.getLogger().info("Far Lands dimension stabilized and loaded.");
        }
    }

    public World getFarLands() {
        return farLands;
    }
}
