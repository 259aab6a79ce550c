// Stand-in for Paper's ArmorMeta: only what UnstableCore and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.inventory.meta.trim.ArmorTrim;

public class ArmorMeta extends ItemMeta {
    private ArmorTrim trim;

    public void setTrim(ArmorTrim trim) {
        this.trim = trim;
    }

    public ArmorTrim getTrim() {
        return trim;
    }

    public boolean hasTrim() {
        return trim != null;
    }

    @Override
    public ArmorMeta clone() {
        return (ArmorMeta) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(trim, ((ArmorMeta) o).trim);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(trim);
    }
}
