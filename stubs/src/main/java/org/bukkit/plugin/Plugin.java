// Stand-in for Paper's Plugin interface: only what UnstableCore and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    File getDataFolder();
    Logger getLogger();
    Server getServer();
    FileConfiguration getConfig();
    boolean isEnabled();
}
