/*
 * Provides a block whose use hands a ServerPlayer to its HvkEnchantInfusionBlockEntity via open,
 * while SpecialWorkBlockConfig can block both placement and use based on
 * isHvkEnchantInfusionEnabled. The block entity is built from the type registered in
 * ModBlockEntities. When the block is replaced, that entity's stored item is dropped first.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class HvkEnchantInfusionBlock extends BaseEntityBlock {
    public HvkEnchantInfusionBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60999_()
                .m_60913_(5.0F, 1200.0F)
                .m_60918_(SoundType.f_56743_));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each call builds a new entity at pos from the registered HVK_ENCHANT_INFUSION type.
        return ModBlockEntities.HVK_ENCHANT_INFUSION.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A null result yields no state for this placement; otherwise the superclass result is
        // used unchanged.
        return SpecialWorkBlockConfig.shouldPreventPlacement(context, SpecialWorkBlockConfig.isHvkEnchantInfusionEnabled())
                ? null
                : super.m_5573_(context);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A denied use still returns CONSUME, so the interaction counts as handled without opening
        // anything.
        if (SpecialWorkBlockConfig.denyUse(level, player, SpecialWorkBlockConfig.isHvkEnchantInfusionEnabled())) {
            return InteractionResult.CONSUME;
        }
        // Opening runs only when the flag is false, the player is a ServerPlayer and the entity at
        // pos is this block's entity type.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof HvkEnchantInfusionBlockEntity infusion) {
            infusion.open(serverPlayer);
        }
        // The same flag that gates opening picks the returned result.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Checking against next's block skips the drop when only this block's state changes, so
        // the stored item stays. Dropping before the superclass call means the entity is still
        // found at pos.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof HvkEnchantInfusionBlockEntity infusion) {
            infusion.dropStoredItem();
        }
        super.m_6810_(state, level, pos, next, moving);
    }
}
