package dratetro.isa.dev.unstableCore;

import dratetro.isa.dev.unstableCore.arroworbital.ArrowOrbitalCommand;
import dratetro.isa.dev.unstableCore.arroworbital.ArrowOrbitalListener;
import dratetro.isa.dev.unstableCore.arroworbital.ArrowOrbitalManager;
import dratetro.isa.dev.unstableCore.commands.ImmortalCommand;
import dratetro.isa.dev.unstableCore.commands.NickCommand;
import dratetro.isa.dev.unstableCore.commands.SkinCommand;
import dratetro.isa.dev.unstableCore.commands.StasisCommand;
import dratetro.isa.dev.unstableCore.commands.UnstableCommand;
import dratetro.isa.dev.unstableCore.commands.WolfCommand;
import dratetro.isa.dev.unstableCore.commands.cannon.CannonCommand;
import dratetro.isa.dev.unstableCore.commands.chunkban.ChunkBanCommand;
import dratetro.isa.dev.unstableCore.commands.orbital.OrbitalCommand;
import dratetro.isa.dev.unstableCore.dimension.UnderWorldManager;
import dratetro.isa.dev.unstableCore.fakeplayer.commands.FakePlayerCommand;
import dratetro.isa.dev.unstableCore.fakeplayer.managers.FakePlayerManager;
import dratetro.isa.dev.unstableCore.fakeplayer.traits.FighterTrait;
import dratetro.isa.dev.unstableCore.farlands.FarLandsCommand;
import dratetro.isa.dev.unstableCore.farlands.FarLandsManager;
import dratetro.isa.dev.unstableCore.listeners.DeathListener;
import dratetro.isa.dev.unstableCore.listeners.MessageListener;
import dratetro.isa.dev.unstableCore.listeners.PlayerListener;
import dratetro.isa.dev.unstableCore.listeners.PortalListener;
import dratetro.isa.dev.unstableCore.listeners.ProximityListener;
import dratetro.isa.dev.unstableCore.listeners.StasisListener;
import dratetro.isa.dev.unstableCore.listeners.TotemBindListener;
import dratetro.isa.dev.unstableCore.listeners.UnderWorldListener;
import dratetro.isa.dev.unstableCore.listeners.UnderWorldMobListener;
import dratetro.isa.dev.unstableCore.listeners.WolfListener;
import dratetro.isa.dev.unstableCore.listeners.chunkban.ChunkBanListener;
import dratetro.isa.dev.unstableCore.listeners.orbital.OrbitalListener;
import dratetro.isa.dev.unstableCore.managers.ConfigManager;
import dratetro.isa.dev.unstableCore.managers.DependencyManager;
import dratetro.isa.dev.unstableCore.managers.ImmortalityManager;
import dratetro.isa.dev.unstableCore.managers.NickManager;
import dratetro.isa.dev.unstableCore.managers.SkinManager;
import dratetro.isa.dev.unstableCore.managers.StasisManager;
import dratetro.isa.dev.unstableCore.managers.cannon.CannonManager;
import dratetro.isa.dev.unstableCore.managers.chunkban.ChunkBanManager;
import dratetro.isa.dev.unstableCore.soullink.SoulLinkCommand;
import dratetro.isa.dev.unstableCore.soullink.SoulLinkManager;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.trait.TraitInfo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Plugin entry point. onEnable builds every manager, then passes this instance to listeners and
 * commands, which reach the managers through the getters below.
 */
public class UnstableCore extends JavaPlugin {

    /**
     * Assigned in onEnable because a NamespacedKey needs the plugin instance; these stay null
     * until the plugin is enabled.
     */
    public static NamespacedKey NETHER_PORTAL_KEY;
    public static NamespacedKey NETHER_INVADER_KEY;
    public static NamespacedKey ARROW_ORBITAL_KEY;
    public static NamespacedKey ORBITAL_KEY;

    private ConfigManager configManager;
    private ImmortalityManager immortalityManager;
    private NickManager nickManager;
    private SkinManager skinManager;
    private StasisManager stasisManager;
    private CannonManager cannonManager;
    private FakePlayerManager fakePlayerManager;
    private ChunkBanManager chunkBanManager;
    private SoulLinkManager soulLinkManager;
    private UnderWorldManager underWorldManager;
    private FarLandsManager farLandsManager;
    private ArrowOrbitalManager arrowOrbitalManager;

    private String prefix;

    @Override
    public void onEnable() {
        NETHER_PORTAL_KEY = new NamespacedKey(this, "nether_portal_rod");
        NETHER_INVADER_KEY = new NamespacedKey(this, "nether_invader_rod");
        ARROW_ORBITAL_KEY = new NamespacedKey(this, "arrow_orbital_rod");
        ORBITAL_KEY = new NamespacedKey(this, "orbital_type");

        // Runs before the config is saved or loaded and before any manager is created.
        new DependencyManager(this).checkAndDownload();

        // Writes config.yml only when it is absent, so existing edits are kept. It must run before
        // load() and the getConfig() reads below.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        configManager.load();
        
        String rawPrefix = configManager.getPrefix();
        // Falls back to a default when the config has no prefix. '&' colour codes become
        // section-sign codes, so "&5" turns into "§5".
        this.prefix = ChatColor.translateAlternateColorCodes('&', rawPrefix != null ? rawPrefix : "&5[UnstableCore] ");

        immortalityManager = new ImmortalityManager();
        immortalityManager.load(getConfig());

        nickManager = new NickManager(this);
        nickManager.load(getConfig()); 
        
        skinManager = new SkinManager(this);
        skinManager.load(getConfig());

        stasisManager = new StasisManager();
        stasisManager.load(getConfig());

        cannonManager = new CannonManager();
        fakePlayerManager = new FakePlayerManager(this);
        chunkBanManager = new ChunkBanManager();

        underWorldManager = new UnderWorldManager(this);
        underWorldManager.loadWorld();

        farLandsManager = new FarLandsManager(this);
        farLandsManager.loadWorld();

        // Loaded after both worlds exist, so links in them get their world.
        soulLinkManager = new SoulLinkManager();
        soulLinkManager.load(getConfig());

        arrowOrbitalManager = new ArrowOrbitalManager(this);

        // Runs after every manager field is assigned, so the getters return non-null values once
        // events and commands start arriving.
        registerListeners();
        registerCommands();

        nickManager.applyAllNicks();
        skinManager.applyAllSkins();
        
        // runTask defers this to the first server tick, after all plugins have enabled. That lets
        // the check find Citizens regardless of load order. Without Citizens, CitizensAPI is never
        // touched.
        Bukkit.getScheduler().runTask(this, () -> {
            if (Bukkit.getPluginManager().getPlugin("Citizens") != null) {
                CitizensAPI.getTraitFactory().registerTrait(TraitInfo.create(FighterTrait.class).withName("fighter"));
            }
        });

        // Last step, because it reads settings from configManager.
        startRegenTask();
    }

    /**
     * Writes every manager's state into config.yml, so it is read back by the load calls in
     * onEnable.
     */
    @Override
    public void onDisable() {
        immortalityManager.save(getConfig());
        nickManager.save(getConfig());
        skinManager.save(getConfig());
        stasisManager.save(getConfig());
        soulLinkManager.save(getConfig());
        saveConfig();
    }

    private void registerListeners() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new ChunkBanListener(this), this);
        pm.registerEvents(new WolfListener(this), this);
        pm.registerEvents(new ProximityListener(this), this);
        pm.registerEvents(new UnderWorldListener(this), this);
        pm.registerEvents(new UnderWorldMobListener(this), this);
        pm.registerEvents(new PortalListener(this), this);
        pm.registerEvents(new ArrowOrbitalListener(this), this);
        pm.registerEvents(new OrbitalListener(this), this);
        pm.registerEvents(new TotemBindListener(this), this);
        pm.registerEvents(new DeathListener(this), this);
        pm.registerEvents(new MessageListener(this), this);
        pm.registerEvents(new PlayerListener(this), this);
        pm.registerEvents(new StasisListener(this), this);
    }

    private void registerCommands() {
        // getCommand returns null for a command not declared in plugin.yml, and that command is
        // then skipped. The executor and tab completer are separate instances.
        PluginCommand nickCmd = getCommand("nick");
        if (nickCmd != null) { nickCmd.setExecutor(new NickCommand(this)); nickCmd.setTabCompleter(new NickCommand(this)); }

        PluginCommand immortalCmd = getCommand("immortal");
        if (immortalCmd != null) { immortalCmd.setExecutor(new ImmortalCommand(this)); immortalCmd.setTabCompleter(new ImmortalCommand(this)); }

        PluginCommand stasisCmd = getCommand("stasis");
        if (stasisCmd != null) { stasisCmd.setExecutor(new StasisCommand(this)); stasisCmd.setTabCompleter(new StasisCommand(this)); }

        PluginCommand unstableCmd = getCommand("unstable");
        if (unstableCmd != null) { unstableCmd.setExecutor(new UnstableCommand(this)); unstableCmd.setTabCompleter(new UnstableCommand(this)); }

        PluginCommand skinCmd = getCommand("skin");
        if (skinCmd != null) { skinCmd.setExecutor(new SkinCommand(this)); skinCmd.setTabCompleter(new SkinCommand(this)); }

        PluginCommand orbitalCmd = getCommand("orbital");
        if (orbitalCmd != null) { orbitalCmd.setExecutor(new OrbitalCommand(this)); orbitalCmd.setTabCompleter(new OrbitalCommand(this)); }

        PluginCommand cannonCmd = getCommand("cannon");
        if (cannonCmd != null) { cannonCmd.setExecutor(new CannonCommand(this)); cannonCmd.setTabCompleter(new CannonCommand(this)); }

        PluginCommand fakePlayerCmd = getCommand("fakeplayers");
        if (fakePlayerCmd != null) {
            fakePlayerCmd.setExecutor(new FakePlayerCommand(this));
            fakePlayerCmd.setTabCompleter(new FakePlayerCommand(this));
        }

        PluginCommand chunkBanCmd = getCommand("chunkban");
        // Only an executor is set, so tab completion uses the server default.
        if (chunkBanCmd != null) { chunkBanCmd.setExecutor(new ChunkBanCommand(this)); }

        PluginCommand soulLinkCmd = getCommand("soullink");
        if (soulLinkCmd != null) { soulLinkCmd.setExecutor(new SoulLinkCommand(this)); }

        PluginCommand farlandsCmd = getCommand("farlands");
        if (farlandsCmd != null) { farlandsCmd.setExecutor(new FarLandsCommand(this)); }

        PluginCommand arrowOrbitalCmd = getCommand("arroworbital");
        if (arrowOrbitalCmd != null) { arrowOrbitalCmd.setExecutor(new ArrowOrbitalCommand(this)); }

        PluginCommand arrowWandCmd = getCommand("arrowwand");
        // Fully qualified because the imported ArrowOrbitalCommand is the arroworbital toggle.
        if (arrowWandCmd != null) { arrowWandCmd.setExecutor(new dratetro.isa.dev.unstableCore.commands.ArrowOrbitalCommand(this)); }

        PluginCommand wolfCmd = getCommand("wolf");
        if (wolfCmd != null) { wolfCmd.setExecutor(new WolfCommand(this)); }
    }

    /**
     * The enable flag is read only here, at enable. When it is off, no task is scheduled at all.
     */
    private void startRegenTask() {
        if (!configManager.isCustomRegenEnabled()) return;

        new BukkitRunnable() {
            @Override
            public void run() {
                // Example: 1.0 health per second heals 0.05 each tick, and twenty ticks add back
                // 1.0.
                double hps = configManager.getRegenHealthPerSecond();
                // Runs every tick, so spread the per-second amount over 20 ticks
                double healAmount = hps / 20.0;

                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.isDead()) continue;
                    
                    double max = p.getMaxHealth();
                    double current = p.getHealth();

                    // Players at full health or at zero health are left alone.
                    if (current < max && current > 0) {
                        // Clamped to max, because Bukkit rejects setHealth values above the
                        // maximum.
                        p.setHealth(Math.min(max, current + healAmount));
                    }
                }
            }
        }.runTaskTimer(this, configManager.getRegenDelayTicks(), 1L); 
    }

    public ConfigManager getConfigManager() { return configManager; }
    public StasisManager getStasisManager() { return stasisManager; }
    public NickManager getNickManager() { return nickManager; }
    public ImmortalityManager getImmortalityManager() { return immortalityManager; }
    public SkinManager getSkinManager() { return skinManager; }
    public CannonManager getCannonManager() { return cannonManager; }
    public FakePlayerManager getFakePlayerManager() { return fakePlayerManager; }
    public ChunkBanManager getChunkBanManager() { return chunkBanManager; }
    public SoulLinkManager getSoulLinkManager() { return soulLinkManager; }
    public UnderWorldManager getUnderWorldManager() { return underWorldManager; }
    public FarLandsManager getFarLandsManager() { return farLandsManager; }
    public ArrowOrbitalManager getArrowOrbitalManager() { return arrowOrbitalManager; }
    public String getPrefix() { return prefix; }
}
