// Stand-in for Citizens' Trait: behaviour attached to an NPC.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;

public abstract class Trait {
    private final String name;
    protected NPC npc;

    protected Trait(String name) { this.name = name; }

    public String getName() { return name; }
    public NPC getNPC() { return npc; }
    public void linkToNPC(NPC npc) { this.npc = npc; }
    public void onSpawn() {}
}
