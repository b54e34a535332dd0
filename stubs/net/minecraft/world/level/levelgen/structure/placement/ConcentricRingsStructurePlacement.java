// Stand-in for Minecraft's ConcentricRingsStructurePlacement (not served by any registry).
package net.minecraft.world.level.levelgen.structure.placement;

public class ConcentricRingsStructurePlacement extends StructurePlacement {
}
