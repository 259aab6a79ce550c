// Stand-in for Citizens' TraitInfo: a trait class and its name.
package net.citizensnpcs.api.trait;

public class TraitInfo {
    private final Class<? extends Trait> trait;
    private String name;

    private TraitInfo(Class<? extends Trait> trait) {
        this.trait = trait;
        TraitName annotation = trait.getAnnotation(TraitName.class);
        this.name = annotation != null ? annotation.value() : trait.getSimpleName().toLowerCase();
    }

    public static TraitInfo create(Class<? extends Trait> trait) { return new TraitInfo(trait); }
    public TraitInfo withName(String name) { this.name = name; return this; }
    public String getTraitName() { return name; }
    public Class<? extends Trait> getTraitClass() { return trait; }
}
