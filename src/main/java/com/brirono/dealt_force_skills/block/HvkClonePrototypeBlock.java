/*
 * Defines a block with an attached block entity that renders as a normal model. Placement and use
 * are both gated by SpecialWorkBlockConfig. On the server, a permitted click is handed to the
 * HvkClonePrototypeBlockEntity at that position.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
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

public class HvkClonePrototypeBlock extends BaseEntityBlock {

    public HvkClonePrototypeBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60999_()
                .m_60913_(4.0F, 6.0F)
                .m_60918_(SoundType.f_56743_));
    }

    @Override
    public RenderShape m_7514_(BlockState blockState) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return ModBlockEntities.HVK_CLONE_PROTOTYPE.get().m_155264_(pos, state);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Returning null here cancels the placement when the config check says to prevent it.
        if (SpecialWorkBlockConfig.shouldPreventPlacement(context,
                SpecialWorkBlockConfig.isHvkClonePrototypeEnabled())) {
            return null;
        }
        return super.m_5573_(context);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // On the client side, the click reports success without doing any work; the server side
        // does the checks and the real handling.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (SpecialWorkBlockConfig.denyUse(level, player,
                SpecialWorkBlockConfig.isHvkClonePrototypeEnabled())) {
            // A denied use still consumes the click, so the block does not treat the interaction
            // as unhandled.
            return InteractionResult.CONSUME;
        }

        // If the position holds no prototype entity, PASS lets the interaction fall through.
        if (level.m_7702_(pos) instanceof HvkClonePrototypeBlockEntity prototype) {
            return prototype.use(player);
        }
        return InteractionResult.PASS;
    }
}
