/*
 * Holds a block-registry tag key named hvk_climbable in the dealt_force_skills namespace, and the
 * private constructor prevents instances.
 */
package com.brirono.dealt_force_skills.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModBlockTags {
    public static final TagKey<Block> HVK_CLIMBABLE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("dealt_force_skills", "hvk_climbable"));

    private ModBlockTags() {
    }
}
