package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds nothing; the GTI access point keeps its data on the player.
 */
public final class GtiSpecialOperationsBlockEntity extends BlockEntity {
    public GtiSpecialOperationsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GTI_SPECIAL_OPERATIONS.get(), pos, state);
    }
}
