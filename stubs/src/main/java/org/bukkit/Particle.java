// Stand-in for Paper's Particle: only what UnstableCore and the stand-in server call.
package org.bukkit;

public enum Particle {
    HEART, ITEM, PORTAL, REVERSE_PORTAL
}
