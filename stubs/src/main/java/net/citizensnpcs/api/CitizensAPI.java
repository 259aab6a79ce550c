// Stand-in for the Citizens API entry point: one NPC registry and one trait factory.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.TraitFactory;

public final class CitizensAPI {
    private static final NPCRegistry REGISTRY = new NPCRegistry();
    private static final TraitFactory TRAIT_FACTORY = new TraitFactory();

    private CitizensAPI() {}

    public static NPCRegistry getNPCRegistry() { return REGISTRY; }
    public static TraitFactory getTraitFactory() { return TRAIT_FACTORY; }
}
