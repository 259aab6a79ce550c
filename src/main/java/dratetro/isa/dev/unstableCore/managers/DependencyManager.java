package dratetro.isa.dev.unstableCore.managers;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.bukkit.Bukkit;

/**
 * Downloads a missing ProtocolLib or Citizens jar into the plugins folder. The server only loads
 * it on the next start, so this run goes on without it.
 */
public class DependencyManager {
    // The JVM property unstablecore.download.<Name> replaces an address, so a run can point it at
    // a local server instead.
    private static final String PROTOCOLLIB_URL = "https://github.com/dmulloy2/ProtocolLib/releases/latest/download/ProtocolLib.jar";
    private static final String CITIZENS_URL = "https://ci.citizensnpcs.co/job/Citizens2/4138/artifact/dist/target/Citizens-2.0.41-b4138.jar";

    private final UnstableCore plugin;

    public DependencyManager(UnstableCore plugin) {
        this.plugin = plugin;
    }

    public void checkAndDownload() {
        download("ProtocolLib", PROTOCOLLIB_URL);
        download("Citizens", CITIZENS_URL);
    }

    private void download(String name, String defaultUrl) {
        if (Bukkit.getPluginManager().getPlugin(name) != null) return;
        File pluginsFolder = plugin.getDataFolder().getParentFile();
        File jar = new File(pluginsFolder, name + ".jar");
        // A jar from an earlier download is waiting for a restart, so it is not fetched again.
        if (jar.exists()) return;

        String address = System.getProperty("unstablecore.download." + name, defaultUrl);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("User-Agent", "UnstableCore/1.0");
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                plugin.getLogger().warning("HTTP " + responseCode + " when downloading " + name + " from: " + address);
                return;
            }
            pluginsFolder.mkdirs();
            try (InputStream is = conn.getInputStream()) {
                Files.copy(is, jar.toPath());
            }
            plugin.getLogger().info("Downloaded " + name + " to " + jar.getPath() + ". Restart the server to load it.");
        } catch (IOException e) {
            // A half-written jar would pass the exists check next time and never be fetched again.
            jar.delete();
            plugin.getLogger().warning("Failed to download " + name + " from " + address + ": " + e.getMessage());
        }
    }
}
