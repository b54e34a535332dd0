/*
 * Implements a block backed by a GTI_SPECIAL_OPERATIONS block entity that acts as an entry point
 * to the GTI trading hall. SpecialWorkBlockConfig can veto placement, using on the server grants
 * base access and sends the client an open-screen packet, and hitting it while m_6144_ is true
 * tries a random reward. When harvested, it also drops an item of itself unless m_7500_ is true.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenGtiSpecialOperations;
import com.brirono.dealt_force_skills.registry.ModBlockEntities;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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

public final class GtiSpecialOperationsBlock extends BaseEntityBlock {
    public GtiSpecialOperationsBlock() {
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
        return ModBlockEntities.GTI_SPECIAL_OPERATIONS.get().m_155264_(pos, state);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Returning a null state makes the placement fail; otherwise the default placement state
        // is used.
        return SpecialWorkBlockConfig.shouldPreventPlacement(context, true) ? null : super.m_5573_(context);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is true it returns SUCCESS without calling the manager or sending
        // anything.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer) {
            // Access is granted before the open packet goes out, and only for a ServerPlayer; any
            // other Player gets PASS.
            GtiTradingHallManager.grantBaseAccess(serverPlayer);
            NetworkHandler.sendToPlayer(new S2C_OpenGtiSpecialOperations(), serverPlayer);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        // The reward is attempted only where f_46443_ is false, for a ServerPlayer with m_6144_
        // true; super runs in every case.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && player.m_6144_()) {
            GtiTradingHallManager.tryRandomReward(serverPlayer);
        }
        super.m_6256_(state, level, pos, player);
    }

    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        super.m_6240_(level, player, pos, state, blockEntity, tool);
        // The extra drop follows the super call and is skipped when f_46443_ or m_7500_ is true.
        if (!level.f_46443_ && !player.m_7500_()) {
            m_49840_(level, pos, new ItemStack(this));
        }
    }
}
