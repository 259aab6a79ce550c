// Stand-in for Paper's CommandSender: who runs a command and receives its replies.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    @Override void sendMessage(Component message);
    boolean hasPermission(String permission);
    boolean isOp();
    String getName();
}
