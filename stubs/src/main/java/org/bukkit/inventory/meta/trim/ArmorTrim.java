// Stand-in for Paper's ArmorTrim: only what UnstableCore and the stand-in server call.
package org.bukkit.inventory.meta.trim;

import java.util.Objects;

public class ArmorTrim {
    private final TrimMaterial material;
    private final TrimPattern pattern;

    /**
     * Takes null parts here; Paper's constructor rejects them.
     */
    public ArmorTrim(TrimMaterial material, TrimPattern pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    public TrimMaterial getMaterial() {
        return material;
    }

    public TrimPattern getPattern() {
        return pattern;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArmorTrim other && material == other.material && pattern == other.pattern;
    }

    @Override
    public int hashCode() {
        return Objects.hash(material, pattern);
    }
}
