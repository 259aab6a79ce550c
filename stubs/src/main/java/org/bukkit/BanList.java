// Stand-in for Paper's BanList: a ban list by player name.
package org.bukkit;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BanList {
    public enum Type { NAME, PROFILE, IP }

    private final Map<String, BanEntry> entries = new ConcurrentHashMap<>();

    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry entry = new BanEntry(target, reason, expires, source);
        entries.put(target.toLowerCase(Locale.ROOT), entry);
        return entry;
    }

    public BanEntry getBanEntry(String target) { return entries.get(target.toLowerCase(Locale.ROOT)); }
    /**
     * Expiry is ignored here, so expired bans still count, unlike on Paper.
     */
    public boolean isBanned(String target) { return entries.containsKey(target.toLowerCase(Locale.ROOT)); }
    public void pardon(String target) { entries.remove(target.toLowerCase(Locale.ROOT)); }
}
