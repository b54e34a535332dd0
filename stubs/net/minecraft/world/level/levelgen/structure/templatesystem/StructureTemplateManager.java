// Stand-in for Minecraft's StructureTemplateManager (not served by any registry).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
