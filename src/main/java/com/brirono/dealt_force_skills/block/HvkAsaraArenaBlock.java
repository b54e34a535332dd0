/*
 * Block for an arena whose use opens a configuration screen held by HvkAsaraArenaBlockEntity.
 * Placement and use are both gated by SpecialWorkBlockConfig with the arena's enabled flag. On the
 * server, use finds the block entity, or creates and registers one if it is missing, plays the
 * open sound at the block, then calls openConfiguration for the ServerPlayer.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class HvkAsaraArenaBlock extends BaseEntityBlock {
    public HvkAsaraArenaBlock() {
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
        return (BlockEntity) ModBlockEntities.HVK_ASARA_ARENA.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement returns null when the config gate holds, and the state from super otherwise.
        return SpecialWorkBlockConfig.shouldPreventPlacement(context,
            SpecialWorkBlockConfig.isHvkAsaraArenaEnabled()) ? null : super.m_5573_(context);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The config check runs before the f_46443_ test, so a denial returns CONSUME on both
        // sides.
        if (SpecialWorkBlockConfig.denyUse(level, player, SpecialWorkBlockConfig.isHvkAsaraArenaEnabled())) {
            return InteractionResult.CONSUME;
        }
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            HvkAsaraArenaBlockEntity arena = this.getOrCreateArena(level, pos, state);
            // FAIL is returned only when no arena block entity could be found or built.
            if (arena == null) return InteractionResult.FAIL;
            level.m_5594_(null, pos, (SoundEvent) ModSounds.HVK_ASARA_ARENA_OPEN.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            arena.openConfiguration(serverPlayer);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Covers a position that lacks an arena block entity. The method builds one through m_142194_,
     * passes it to level.m_151523_, calls m_6596_ on it and returns it. It returns null only if
     * the factory produces some other block entity.
     */
    private HvkAsaraArenaBlockEntity getOrCreateArena(Level level, BlockPos pos, BlockState state) {
        if (level.m_7702_(pos) instanceof HvkAsaraArenaBlockEntity arena) return arena;
        BlockEntity created = this.m_142194_(pos, state);
        if (created instanceof HvkAsaraArenaBlockEntity arena) {
            level.m_151523_(arena);
            arena.m_6596_();
            return arena;
        }
        return null;
    }
}
