// Stand-in for Paper's OfflinePlayer: a name and id that can be banned, online or not.
package org.bukkit;

import java.util.Date;
import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();

    default boolean isBanned() { return Bukkit.getBanList(BanList.Type.NAME).isBanned(getName()); }

    default BanEntry banPlayer(String reason, Date expires, String source, boolean kickIfOnline) {
        return Bukkit.getServer().ban(getName(), reason, expires, source, kickIfOnline);
    }
}
