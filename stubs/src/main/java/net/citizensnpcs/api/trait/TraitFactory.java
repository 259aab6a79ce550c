// Stand-in for Citizens' TraitFactory: the traits registered by name.
package net.citizensnpcs.api.trait;

import java.util.HashMap;
import java.util.Map;

public class TraitFactory {
    private final Map<String, Class<? extends Trait>> traits = new HashMap<>();

    public void registerTrait(TraitInfo info) { traits.put(info.getTraitName(), info.getTraitClass()); }
    public Class<? extends Trait> getTraitClass(String name) { return traits.get(name); }
}
