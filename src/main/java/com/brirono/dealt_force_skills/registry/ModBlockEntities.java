/*
 * Declares the mod's block entity types and ties each one to the blocks it may live in. Each type
 * is a RegistryObject whose supplier builds the type from a block entity constructor and its
 * listed blocks. Forge runs these suppliers during its registration, not when this class loads.
 * Code reads a type through its RegistryObject's get, which works only after that registration has
 * happened.
 */
package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.block.BladeWireBlockEntity;
import com.brirono.dealt_force_skills.block.GtiSpecialOperationsBlockEntity;
import com.brirono.dealt_force_skills.block.HvkAdvancedSpawnerBlockEntity;
import com.brirono.dealt_force_skills.block.HvkAdvancedStandardTemplateConstructorBlockEntity;
import com.brirono.dealt_force_skills.block.HvkAsaraArenaBlockEntity;
import com.brirono.dealt_force_skills.block.HvkClonePrototypeBlockEntity;
import com.brirono.dealt_force_skills.block.HvkEnchantInfusionBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * One block entity type per block of ModBlocks, valid for that block only; BLADE_WIRE is valid for
 * the plain wire and its core. The suppliers read ModBlocks, whose entries Forge registers before
 * block entity types.
 */
public final class ModBlockEntities {
    /**
     * Entries exist only after this register is attached to the mod event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dealt_force_skills");

    /**
     * The only type with two valid blocks: a BladeWireBlockEntity may sit in either the plain wire
     * or the core block.
     */
    public static final RegistryObject<BlockEntityType<BladeWireBlockEntity>> BLADE_WIRE = BLOCK_ENTITY_TYPES.register(
            "blade_wire",
            () -> BlockEntityType.Builder.m_155273_(BladeWireBlockEntity::new,
                    ModBlocks.BLADE_WIRE.get(), ModBlocks.BLADE_WIRE_CORE.get()).m_58966_(null));
    /**
     * Each remaining type follows one pattern. Its registry path equals its block's path in
     * ModBlocks, and it lists that single block as valid.
     */
    public static final RegistryObject<BlockEntityType<GtiSpecialOperationsBlockEntity>> GTI_SPECIAL_OPERATIONS = BLOCK_ENTITY_TYPES.register(
            "gti_special_operations",
            () -> BlockEntityType.Builder.m_155273_(GtiSpecialOperationsBlockEntity::new,
                    ModBlocks.GTI_SPECIAL_OPERATIONS.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<HvkAdvancedSpawnerBlockEntity>> HVK_ADVANCED_SPAWNER = BLOCK_ENTITY_TYPES.register(
            "hvk_advanced_spawner",
            () -> BlockEntityType.Builder.m_155273_(HvkAdvancedSpawnerBlockEntity::new,
                    ModBlocks.HVK_ADVANCED_SPAWNER.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<HvkAdvancedStandardTemplateConstructorBlockEntity>> HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR = BLOCK_ENTITY_TYPES.register(
            "hvk_advanced_standard_template_constructor",
            () -> BlockEntityType.Builder.m_155273_(HvkAdvancedStandardTemplateConstructorBlockEntity::new,
                    ModBlocks.HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<HvkAsaraArenaBlockEntity>> HVK_ASARA_ARENA = BLOCK_ENTITY_TYPES.register(
            "hvk_asara_arena",
            () -> BlockEntityType.Builder.m_155273_(HvkAsaraArenaBlockEntity::new,
                    ModBlocks.HVK_ASARA_ARENA.get()).m_58966_(null));
    /**
     * Adding a type here needs its block registered in ModBlocks first, since the supplier calls
     * that block's get.
     */
    public static final RegistryObject<BlockEntityType<HvkClonePrototypeBlockEntity>> HVK_CLONE_PROTOTYPE = BLOCK_ENTITY_TYPES.register(
            "hvk_clone_prototype",
            () -> BlockEntityType.Builder.m_155273_(HvkClonePrototypeBlockEntity::new,
                    ModBlocks.HVK_CLONE_PROTOTYPE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<HvkEnchantInfusionBlockEntity>> HVK_ENCHANT_INFUSION = BLOCK_ENTITY_TYPES.register(
            "hvk_enchant_infusion",
            () -> BlockEntityType.Builder.m_155273_(HvkEnchantInfusionBlockEntity::new,
                    ModBlocks.HVK_ENCHANT_INFUSION.get()).m_58966_(null));

    /**
     * Private constructor: the class only holds static registrations and is never instantiated.
     */
    private ModBlockEntities() {
    }
}
