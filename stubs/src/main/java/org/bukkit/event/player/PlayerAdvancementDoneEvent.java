// Stand-in for Paper's PlayerAdvancementDoneEvent: a null message is not shown.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerAdvancementDoneEvent extends PlayerEvent {
    private Component message;

    public PlayerAdvancementDoneEvent(Player who, Component message) {
        super(who);
        this.message = message;
    }

    public Component message() { return message; }
    public void message(Component message) { this.message = message; }
}
