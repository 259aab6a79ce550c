// Stand-in for Citizens' NPCRegistry: makes and keeps NPCs.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;

public class NPCRegistry {
    private final List<NPC> npcs = new ArrayList<>();

    public NPC createNPC(EntityType type, String name) {
        NPC npc = new NPC(this, type, name);
        npcs.add(npc);
        return npc;
    }

    public void deregister(NPC npc) { npcs.remove(npc); }
    /**
     * Creation order here; Citizens sorts by NPC id.
     */
    public List<NPC> sorted() { return new ArrayList<>(npcs); }
}
