// Stand-in for Paper's TripwireHook: only what UnstableCore and the stand-in server call.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class TripwireHook extends BlockData {
    public TripwireHook(Material material) {
        super(material);
    }
}
