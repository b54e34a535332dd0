// Stand-in for Minecraft's RandomSpreadStructurePlacement (not served by any registry).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;

    public RandomSpreadStructurePlacement(int spacing) {
        this.spacing = spacing;
    }

    public int m_205003_() {
        return spacing;
    }

    public ChunkPos m_227008_(long seed, int x, int z) {
        return new ChunkPos(Math.floorDiv(x, spacing) * spacing, Math.floorDiv(z, spacing) * spacing);
    }
}
