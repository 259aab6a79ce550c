// Stand-in for Paper's TrimPattern: only what UnstableCore and the stand-in server call.
package org.bukkit.inventory.meta.trim;

public class TrimPattern {
    public static final TrimPattern SILENCE = new TrimPattern();

    private TrimPattern() {
    }
}
