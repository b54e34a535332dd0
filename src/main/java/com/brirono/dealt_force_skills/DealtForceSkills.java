/*
 * Wires the mod together at load time. The constructor hands each deferred register to the mod
 * event bus so its entries are created during registration, then sets up game rules, the network
 * channel and the configs directly. Work that needs the registered objects, namely the rarity
 * compat and the base shop defaults, is deferred to a common-setup listener and queued to run on
 * the main thread.
 */
package com.brirono.dealt_force_skills;

import com.brirono.dealt_force_skills.compat.RarityCoreCompat;
import com.brirono.dealt_force_skills.config.DealtBaseConfig;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModBlockEntities;
import com.brirono.dealt_force_skills.registry.ModBlocks;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModGameRules;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.registry.ModParticleTypes;
import com.brirono.dealt_force_skills.registry.ModRecipeSerializers;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entry point of dealt_force_skills: attaches the deferred registers to the mod bus, registers
 * the network channel and bootstraps the configs.
 */
@Mod(DealtForceSkills.MODID)
public class DealtForceSkills {
    public static final String MODID = "dealt_force_skills";

    public DealtForceSkills() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModSounds.SOUNDS.register(modEventBus);
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
        ModParticleTypes.PARTICLE_TYPES.register(modEventBus);
        ModGameRules.register();
        NetworkHandler.register();
        DealtBaseConfig.bootstrap();
        // The defaults name registered items, so they are written once the registers are filled.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            RarityCoreCompat.registerRarities();
            SpecialOperationsBaseManager.populateConfigDefaults();
        }));
    }
}
