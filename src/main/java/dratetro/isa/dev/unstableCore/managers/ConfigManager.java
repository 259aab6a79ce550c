/*
 * Reads the plugin's config into typed fields once per load and serves them through getters. load
 * must run before any getter; until then the fields hold Java defaults (false, 0, null). load
 * first writes the bundled default config only if no file exists, then re-reads from disk, so
 * reload picks up edits made while the server runs. Each key has its own fallback, used when the
 * key is absent from the file.
 */
package dratetro.isa.dev.unstableCore.managers;

import dratetro.isa.dev.unstableCore.UnstableCore;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private final UnstableCore plugin;
    /**
     * Holds the configuration from the latest load; the getters read the copied fields, not this
     * object.
     */
    private FileConfiguration config;
    private boolean deathBanEnabled;
    private String deathBanReason;
    private boolean witherDeathSoundEnabled;
    private double witherSoundRange;
    private boolean proximityMessagesEnabled;
    private double proximityRange;
    private boolean immortalityDefault;
    private double immortalityMinHealth;
    private boolean smartTotemEnabled;
    private boolean customHealthEnabled;
    private double defaultMaxHealth;
    private boolean customRegenEnabled;
    private double regenHealthPerSecond;
    private int regenDelayTicks;
    private boolean nickColorsEnabled;
    private boolean nickTabEnabled;
    private boolean nickChatEnabled;
    private boolean stasisEnabled;
    private int stasisMaxPerPlayer;
    private boolean stasisConsumePearl;
    private boolean stasisReturnPearl;
    private String prefix;

    public ConfigManager(UnstableCore plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // saveDefaultConfig leaves an existing file alone, and reloadConfig drops the cached copy
        // so the following getConfig reflects the file as it is now.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();
        // The default prefix keeps its & colour codes; they are not translated here.
        prefix = config.getString("prefix", "&5[UnstableCore] ");
        deathBanEnabled = config.getBoolean("death-ban.enabled", true);
        deathBanReason = config.getString("death-ban.reason", "You Died with a Hardcore Plugin");
        witherDeathSoundEnabled = config.getBoolean("death-ban.wither-sound.enabled", true);
        witherSoundRange = config.getDouble("death-ban.wither-sound.range", 500.0);
        proximityMessagesEnabled = config.getBoolean("proximity-messages.enabled", true);
        // The proximityRange field is filled from the key "distance", not "range".
        proximityRange = config.getDouble("proximity-messages.distance", 500.0);
        immortalityDefault = config.getBoolean("immortality.default", false);
        immortalityMinHealth = config.getDouble("immortality.min-health", 0.5);
        smartTotemEnabled = config.getBoolean("immortality.smart-totem", true);
        customHealthEnabled = config.getBoolean("health.custom-enabled", false);
        defaultMaxHealth = config.getDouble("health.default-max", 20.0);
        customRegenEnabled = config.getBoolean("regen.custom-enabled", false);
        regenHealthPerSecond = config.getDouble("regen.health-per-second", 1.0);
        // Ticks, so the default of 80 is four seconds at 20 ticks per second.
        regenDelayTicks = config.getInt("regen.delay-ticks", 80);
        nickColorsEnabled = config.getBoolean("nick.colors-enabled", true);
        nickTabEnabled = config.getBoolean("nick.tab-enabled", true);
        nickChatEnabled = config.getBoolean("nick.chat-enabled", true);
        stasisEnabled = config.getBoolean("stasis.enabled", true);
        // Read with getInt; a missing key gives 10.
        stasisMaxPerPlayer = config.getInt("stasis.max-per-player", 10);
        stasisConsumePearl = config.getBoolean("stasis.consume-pearl", true);
        stasisReturnPearl = config.getBoolean("stasis.return-pearl", true);
    }

    /**
     * Identical to load, including re-reading the file from disk.
     */
    public void reload() { load(); }
    public String getPrefix() { return prefix; }
    public boolean isDeathBanEnabled() { return deathBanEnabled; }
    public String getDeathBanReason() { return deathBanReason; }
    public boolean isWitherDeathSoundEnabled() { return witherDeathSoundEnabled; }
    public double getWitherSoundRange() { return witherSoundRange; }
    public boolean isProximityMessagesEnabled() { return proximityMessagesEnabled; }
    public double getProximityRange() { return proximityRange; }
    public boolean isImmortalityDefault() { return immortalityDefault; }
    public double getImmortalityMinHealth() { return immortalityMinHealth; }
    public boolean isSmartTotemEnabled() { return smartTotemEnabled; }
    public boolean isCustomHealthEnabled() { return customHealthEnabled; }
    public double getDefaultMaxHealth() { return defaultMaxHealth; }
    public boolean isCustomRegenEnabled() { return customRegenEnabled; }
    public double getRegenHealthPerSecond() { return regenHealthPerSecond; }
    public int getRegenDelayTicks() { return regenDelayTicks; }
    public boolean isNickColorsEnabled() { return nickColorsEnabled; }
    public boolean isNickTabEnabled() { return nickTabEnabled; }
    public boolean isNickChatEnabled() { return nickChatEnabled; }
    public boolean isStasisEnabled() { return stasisEnabled; }
    public int getStasisMaxPerPlayer() { return stasisMaxPerPlayer; }
    public boolean isStasisConsumePearl() { return stasisConsumePearl; }
    public boolean isStasisReturnPearl() { return stasisReturnPearl; }
}
