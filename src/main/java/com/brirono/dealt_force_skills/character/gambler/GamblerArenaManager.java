package com.brirono.dealt_force_skills.character.gambler;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The gambler's arena level. HvkAsaraArenaManager keeps it out of its lists of ordinary levels and
 * falls back to it for a saved arena without a dimension.
 */
public final class GamblerArenaManager {
    public static final ResourceKey<Level> ARENA_LEVEL =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("dealt_force_skills", "gambler_arena"));

    private GamblerArenaManager() {
    }
}
