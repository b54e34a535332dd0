package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.block.BladeWireBlock;
import com.brirono.dealt_force_skills.block.GtiSpecialOperationsBlock;
import com.brirono.dealt_force_skills.block.HvkAdvancedSpawnerBlock;
import com.brirono.dealt_force_skills.block.HvkAdvancedStandardTemplateConstructorBlock;
import com.brirono.dealt_force_skills.block.HvkAsaraArenaBlock;
import com.brirono.dealt_force_skills.block.HvkClonePrototypeBlock;
import com.brirono.dealt_force_skills.block.HvkEnchantInfusionBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every block of the "dealt_force_skills" namespace. Each block builds its own properties, so the
 * suppliers only call the constructors. The block items are in ModItems; the blade wire has none,
 * since the skill places it.
 */
public final class ModBlocks {
    /**
     * Entries exist only after this register is attached to the mod event bus.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "dealt_force_skills");

    public static final RegistryObject<Block> GTI_SPECIAL_OPERATIONS = BLOCKS.register("gti_special_operations", GtiSpecialOperationsBlock::new);
    public static final RegistryObject<Block> HVK_ADVANCED_SPAWNER = BLOCKS.register("hvk_advanced_spawner", HvkAdvancedSpawnerBlock::new);
    public static final RegistryObject<Block> HVK_ASARA_ARENA = BLOCKS.register("hvk_asara_arena", HvkAsaraArenaBlock::new);
    public static final RegistryObject<Block> HVK_ENCHANT_INFUSION = BLOCKS.register("hvk_enchant_infusion", HvkEnchantInfusionBlock::new);
    public static final RegistryObject<Block> HVK_CLONE_PROTOTYPE = BLOCKS.register("hvk_clone_prototype", HvkClonePrototypeBlock::new);
    public static final RegistryObject<Block> HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR = BLOCKS.register(
            "hvk_advanced_standard_template_constructor", HvkAdvancedStandardTemplateConstructorBlock::new);
    /**
     * Plain wire and its core are two blocks of one class; they share the BLADE_WIRE block entity
     * type.
     */
    public static final RegistryObject<Block> BLADE_WIRE = BLOCKS.register("blade_wire", () -> new BladeWireBlock(false));
    public static final RegistryObject<Block> BLADE_WIRE_CORE = BLOCKS.register("blade_wire_core", () -> new BladeWireBlock(true));
    public static final RegistryObject<Block> QUICK_COVER = BLOCKS.register("quick_cover", com.brirono.dealt_force_skills.block.QuickCoverBlock::new);

    private ModBlocks() {
    }
}
