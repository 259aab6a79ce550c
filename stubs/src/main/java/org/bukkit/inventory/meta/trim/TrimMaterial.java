// Stand-in for Paper's TrimMaterial: only what UnstableCore and the stand-in server call.
package org.bukkit.inventory.meta.trim;

public class TrimMaterial {
    public static final TrimMaterial NETHERITE = new TrimMaterial();

    private TrimMaterial() {
    }
}
