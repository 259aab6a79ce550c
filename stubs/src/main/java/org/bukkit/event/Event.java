// Stand-in for Paper's Event: the base of every event the PluginManager calls.
package org.bukkit.event;

public abstract class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    public String getEventName() { return getClass().getSimpleName(); }
}
