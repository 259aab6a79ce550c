/*
 * Keeps per-player skin overrides keyed by UUID. It applies them to live players by replacing the
 * "textures" property on both the Paper profile and the underlying server game profile, then
 * hiding and re-showing the player to everyone else so clients redraw it. resolveSkin supplies
 * skins: it prefers an online player's own textures and otherwise calls fetchSkin, a two-step HTTP
 * lookup (name to UUID, then UUID to signed profile) cached by lower-cased name. Overrides persist
 * through load and save under "skin-overrides". applyAllSkins reads only the in-memory map, so
 * load must run before it for saved skins to show.
 */
package dratetro.isa.dev.unstableCore.managers;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dratetro.isa.dev.unstableCore.UnstableCore;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SkinManager {

    private final UnstableCore plugin;
    /**
     * Overrides by player UUID, and the only map that load and save persist; an entry stays after
     * the player leaves until resetSkin removes it.
     */
    private final Map<UUID, SkinData> skinOverrides = new HashMap<>();
    /**
     * Fetched skins keyed by lower-cased name; only successful fetches are stored, so a failed
     * lookup is retried on every call, and entries are never evicted.
     */
    private final Map<String, SkinData> apiSkinCache = new HashMap<>();

    public SkinManager(UnstableCore plugin) {
        this.plugin = plugin;
    }

    /**
     * Immutable pair of the encoded textures value and its signature, passed unchanged into every
     * profile property built from it.
     */
    public static class SkinData {
        private final String value;
        private final String signature;

        public SkinData(String value, String signature) {
            this.value = value;
            this.signature = signature;
        }

        public String getValue() {
            return value;
        }

        public String getSignature() {
            return signature;
        }
    }

    /**
     * The override is stored before applying, so save persists it even if applying later fails; a
     * null skin is only logged and leaves any earlier override in place.
     */
    public void setSkin(Player player, SkinData skin) {
        if (skin == null) {
            plugin.getLogger().warning("Skin data is null for player: " + player.getName());
            return;
        }
        skinOverrides.put(player.getUniqueId(), skin);
        applySkinAsync(player, skin);
    }

    /**
     * Drops the stored override and refreshes viewers, but writes no profile itself, so viewers
     * are re-sent the player's profile as it currently stands.
     */
    public void resetSkin(Player player) {
        skinOverrides.remove(player.getUniqueId());
        refreshPlayer(player);
    }

    public boolean hasSkinOverride(UUID uuid) {
        return skinOverrides.containsKey(uuid);
    }

    public SkinData getSkinOverride(UUID uuid) {
        return skinOverrides.get(uuid);
    }

    private void applySkinAsync(Player player, SkinData skin) {
        // The profile is read on the calling thread; the async task edits its properties, and a
        // main-thread task then pushes it back with setPlayerProfile.
        PlayerProfile profile = player.getPlayerProfile();
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // Removing every existing textures entry first leaves exactly one textures
                // property after the add.
                profile.getProperties().removeIf(prop -> "textures".equals(prop.getName()));
                ProfileProperty property = new ProfileProperty("textures", skin.getValue(), skin.getSignature());
                profile.getProperties().add(property);
                // Applying hops back to the main thread with runTask because it changes the live
                // player and other players' views of it.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    try {
                        // updateGameProfile catches and logs its own failures, so setPlayerProfile
                        // and the refresh still run even if the reflective patch fails.
                        updateGameProfile(player, skin);
                        player.setPlayerProfile(profile);
                        refreshPlayer(player);
                    } catch (Exception ex) {
                        plugin.getLogger().warning("Failed to apply skin to " + player.getName() + ": " + ex.getMessage());
                        ex.printStackTrace();
                    }
                });
            } catch (Exception e) {
                plugin.getLogger().warning("Error preparing skin: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    // Replaces the textures property directly on the server-side GameProfile via reflection.
    private void updateGameProfile(Player player, SkinData skin) {
        try {
            // The reflection chain goes from the player's getHandle to the server player, then its
            // game profile, then that profile's property multimap, where removeAll followed by put
            // swaps textures in place; an error at any step skips all later steps and is only
            // logged.
            Method getHandle = player.getClass().getDeclaredMethod("getHandle");
            getHandle.setAccessible(true);
            Object serverPlayer = getHandle.invoke(player);
            Method getGameProfile = serverPlayer.getClass().getMethod("getGameProfile");
            Object gameProfile = getGameProfile.invoke(serverPlayer);
            Method getProperties = gameProfile.getClass().getMethod("getProperties");
            Object propertyMap = getProperties.invoke(gameProfile);
            propertyMap.getClass().getMethod("removeAll", Object.class).invoke(propertyMap, "textures");
            // Property is looked up by name at runtime, and its three-string constructor takes
            // name, value and signature in that order.
            Class<?> propertyClass = Class.forName("com.mojang.authlib.properties.Property");
            Constructor<?> propCtor = propertyClass.getConstructor(String.class, String.class, String.class);
            Object newProp = propCtor.newInstance("textures", skin.getValue(), skin.getSignature());
            propertyMap.getClass().getMethod("put", Object.class, Object.class).invoke(propertyMap, "textures", newProp);
        } catch (Exception e) {
            plugin.getLogger().warning("GP: failed: " + e.getClass().getSimpleName() + " - " + e.getMessage());
        }
    }

    // Hides and re-shows the player to all other viewers so clients reload the skin.
    private void refreshPlayer(Player player) {
        // The hide runs 2 ticks after the call and the show 5 ticks after the hide, so viewers
        // lose sight of the player for 5 ticks, from tick 2 to tick 7; the player itself is
        // skipped in both passes.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            // The hide pass iterates a copy of the online list, while the show pass uses the live
            // collection, so players who joined in the gap are sent showPlayer as well.
            for (Player viewer : new ArrayList<>(Bukkit.getOnlinePlayers())) {
                if (viewer.equals(player)) continue;
                viewer.hidePlayer(plugin, player);
            }
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                for (Player viewer : Bukkit.getOnlinePlayers()) {
                    if (viewer.equals(player)) continue;
                    viewer.showPlayer(plugin, player);
                }
            }, 5L);
        }, 2L);
    }

    /**
     * A cache hit returns at once; otherwise up to two blocking HTTP requests run, each bounded by
     * 5 s connect and 5 s read timeouts, so a cold lookup can take about 20 s.
     */
    public SkinData fetchSkin(String playerName) {
        // Locale.ROOT lower-casing makes "Steve" and "steve" share one cache entry, while the name
        // as given is what goes into the request URL.
        String key = playerName.toLowerCase(Locale.ROOT);
        SkinData cached = apiSkinCache.get(key);
        if (cached != null) return cached;
        try {
            // The base URLs come from the config keys skins.api-url and skins.session-url, and the
            // paths are appended to them as-is.
            String apiUrl = plugin.getConfig().getString("skins.api-url", "https://api.mojang.com");
            URL uuidUrl = new URL(apiUrl + "/users/profiles/minecraft/" + playerName);
            String uuidJson = readUrl(uuidUrl);
            if (uuidJson == null || uuidJson.isEmpty()) {
                plugin.getLogger().warning("Could not get UUID for: " + playerName);
                return null;
            }
            JsonObject uuidObj = JsonParser.parseString(uuidJson).getAsJsonObject();
            String uuid = uuidObj.get("id").getAsString();
            String sessionUrl = plugin.getConfig().getString("skins.session-url", "https://sessionserver.mojang.com");
            // unsigned=false asks the session endpoint to include the signature, which SkinData
            // needs.
            URL profileUrl = new URL(sessionUrl + "/session/minecraft/profile/" + uuid + "?unsigned=false");
            String profileJson = readUrl(profileUrl);
            if (profileJson == null || profileJson.isEmpty()) {
                plugin.getLogger().warning("Could not get profile for: " + playerName);
                return null;
            }
            JsonObject profileObj = JsonParser.parseString(profileJson).getAsJsonObject();
            if (!profileObj.has("properties")) {
                plugin.getLogger().warning("No properties in profile for: " + playerName);
                return null;
            }
            JsonArray properties = profileObj.getAsJsonArray("properties");
            // Only the first textures entry is used and cached; without one the method logs and
            // reaches the final null. A missing id, name, value or signature throws, is caught
            // below, and also yields null.
            for (JsonElement prop : properties) {
                JsonObject propObj = prop.getAsJsonObject();
                if ("textures".equals(propObj.get("name").getAsString())) {
                    String value = propObj.get("value").getAsString();
                    String signature = propObj.get("signature").getAsString();
                    SkinData data = new SkinData(value, signature);
                    apiSkinCache.put(key, data);
                    return data;
                }
            }
            plugin.getLogger().warning("No texture property found for: " + playerName);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to fetch skin for " + playerName + ": " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any status other than 200 is logged and returns null, which fetchSkin treats the same as an
     * empty body; a 200 body is decoded as UTF-8.
     */
    private String readUrl(URL url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestProperty("User-Agent", "UnstableCore/1.0");
        int responseCode = conn.getResponseCode();
        if (responseCode != 200) {
            plugin.getLogger().warning("HTTP " + responseCode + " when fetching: " + url);
            conn.disconnect();
            return null;
        }
        try (InputStream is = conn.getInputStream()) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * If the named player is online, their current textures property wins; if they have none, or
     * reading it throws, the lookup falls through to fetchSkin, which may block on HTTP.
     */
    public SkinData resolveSkin(String playerName) {
        Player online = Bukkit.getPlayerExact(playerName);
        if (online != null) {
            try {
                PlayerProfile profile = online.getPlayerProfile();
                for (ProfileProperty prop : profile.getProperties()) {
                    if ("textures".equals(prop.getName())) {
                        return new SkinData(prop.getValue(), prop.getSignature());
                    }
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Could not get skin from online player " + playerName + ": " + e.getMessage());
            }
        }
        return fetchSkin(playerName);
    }

    /**
     * Clearing first makes load replace rather than merge; keys that are not valid UUIDs are
     * skipped silently, as are entries missing either value or signature.
     */
    public void load(FileConfiguration config) {
        skinOverrides.clear();
        ConfigurationSection section = config.getConfigurationSection("skin-overrides");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                String value = config.getString("skin-overrides." + key + ".value");
                String signature = config.getString("skin-overrides." + key + ".signature");
                if (value != null && signature != null) {
                    skinOverrides.put(uuid, new SkinData(value, signature));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Nulling the section first drops entries for overrides removed since the last save; this only
     * changes the in-memory configuration and does not write it to disk.
     */
    public void save(FileConfiguration config) {
        config.set("skin-overrides", null);
        for (Map.Entry<UUID, SkinData> entry : skinOverrides.entrySet()) {
            String path = "skin-overrides." + entry.getKey().toString();
            config.set(path + ".value", entry.getValue().getValue());
            config.set(path + ".signature", entry.getValue().getSignature());
        }
    }

    /**
     * Only players with a stored override are touched; the others keep their current skin and get
     * no refresh.
     */
    public void applyAllSkins() {
        for (Player online : Bukkit.getOnlinePlayers()) {
            SkinData skin = skinOverrides.get(online.getUniqueId());
            if (skin != null) {
                applySkinAsync(online, skin);
            }
        }
    }
}
