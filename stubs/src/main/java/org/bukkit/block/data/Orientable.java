// Stand-in for Paper's Orientable: only what UnstableCore and the stand-in server call.
package org.bukkit.block.data;

import org.bukkit.Axis;
import org.bukkit.Material;

public class Orientable extends BlockData {
    /**
     * Defaults to X here; vanilla pillar blocks such as logs default to Y.
     */
    private Axis axis = Axis.X;

    public Orientable(Material material) {
        super(material);
    }

    public Axis getAxis() {
        return axis;
    }

    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((Orientable) o).axis == axis;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + axis.hashCode();
    }
}
