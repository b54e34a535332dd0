/*
 * Block that owns an HvkAdvancedSpawnerBlockEntity and routes two things to it: a ticker and
 * player use. The ticker factory returns null when level.f_46443_ is set. Otherwise it wraps
 * serverTick behind a ServerLevel check. Use first requires player.m_7500_(). A held SpawnEggItem
 * then changes the spawner's entity type, an empty hand opens its configuration for a
 * ServerPlayer, and any other held item passes.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class HvkAdvancedSpawnerBlock extends BaseEntityBlock {
    public HvkAdvancedSpawnerBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283784_)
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
        // The block entity comes from the registered HVK_ADVANCED_SPAWNER type, whose instances
        // are cast to HvkAdvancedSpawnerBlockEntity by the ticker below.
        return (BlockEntity) ModBlockEntities.HVK_ADVANCED_SPAWNER.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_) return null;
        // The ticker is built against the HVK_ADVANCED_SPAWNER type passed next to the requested
        // type. The lambda casts blockEntity to HvkAdvancedSpawnerBlockEntity and only forwards
        // when the level is a ServerLevel.
        return m_152132_(type, (BlockEntityType) ModBlockEntities.HVK_ADVANCED_SPAWNER.get(),
            (tickerLevel, tickerPos, tickerState, blockEntity) -> {
                if (tickerLevel instanceof ServerLevel serverLevel) {
                    HvkAdvancedSpawnerBlockEntity.serverTick(serverLevel, tickerPos, tickerState,
                        (HvkAdvancedSpawnerBlockEntity) blockEntity);
                }
            });
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Players failing m_7500_() get PASS before the held item is looked at, so neither the egg
        // branch nor the empty-hand branch is reachable for them.
        if (!player.m_7500_()) return InteractionResult.PASS;

        if (held.m_41720_() instanceof SpawnEggItem egg) {
            if (!level.f_46443_ && level instanceof ServerLevel serverLevel
                && level.m_7702_(pos) instanceof HvkAdvancedSpawnerBlockEntity spawner
                && spawner.setEntityTypeFromEgg(egg.m_43228_(held.m_41783_()), serverLevel)) {
                // Runs only when setEntityTypeFromEgg returned true, that is, when the egg's type
                // has a registry key and a created instance of it is a Mob. A rejected egg still
                // returns the same result below.
                level.m_7260_(pos, state, state, 3);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // A held item that is neither empty nor a spawn egg returns PASS without touching the
        // block entity.
        if (!held.m_41619_()) return InteractionResult.PASS;
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
            && level.m_7702_(pos) instanceof HvkAdvancedSpawnerBlockEntity spawner) {
            spawner.openConfiguration(serverPlayer);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
