// Stand-in for Paper's Axis: only what UnstableCore and the stand-in server call.
package org.bukkit;

public enum Axis {
    X, Y, Z
}
