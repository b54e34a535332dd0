// Stand-in for Minecraft's StructureSet (not served by any registry).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<Structure> structures, StructurePlacement placement) {
}
