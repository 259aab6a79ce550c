// Stand-in for Paper's RedstoneWire: only what UnstableCore and the stand-in server call.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * Keeps only the power level; Paper's RedstoneWire also holds per-face connections.
 */
public class RedstoneWire extends BlockData {
    private int power;

    public RedstoneWire(Material material) {
        super(material);
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        if (power < 0 || power > getMaximumPower()) {
            throw new IllegalArgumentException("power out of range: " + power);
        }
        this.power = power;
    }

    public int getMaximumPower() {
        return 15;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((RedstoneWire) o).power == power;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + power;
    }
}
