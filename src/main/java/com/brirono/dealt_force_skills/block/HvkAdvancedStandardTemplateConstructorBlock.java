/*
 * Block for the template constructor, which hands use, ticking and dropping of contents on removal
 * to HvkAdvancedStandardTemplateConstructorBlockEntity. Placement is refused when
 * SpecialWorkBlockConfig.shouldPreventPlacement holds for the constructor's enabled flag, or when
 * HvkWorkBlockSupport.shouldPreventConstructorPlacement objects to the position or placer. On the
 * server, use passes through SpecialWorkBlockConfig.denyUse before reaching the block entity. A
 * ticker is returned for the registered constructor type whatever level.f_46443_ is.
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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class HvkAdvancedStandardTemplateConstructorBlock extends BaseEntityBlock {
    public HvkAdvancedStandardTemplateConstructorBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283906_)
            .m_60999_()
            .m_60913_(4.0F, 6.0F)
            .m_60918_(SoundType.f_56743_));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return ModBlockEntities.HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR.get().m_155264_(pos, state);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Either gate alone is enough to refuse placement, by returning null instead of the state
        // from super.
        if (SpecialWorkBlockConfig.shouldPreventPlacement(context, SpecialWorkBlockConfig.isHvkConstructorEnabled())
            || HvkWorkBlockSupport.shouldPreventConstructorPlacement(context.m_43725_(), context.m_8083_(), context.m_43723_())) {
            return null;
        }
        return super.m_5573_(context);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, the method returns SUCCESS without consulting the config or the
        // block entity; only the other side goes further.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (SpecialWorkBlockConfig.denyUse(level, player, SpecialWorkBlockConfig.isHvkConstructorEnabled())) {
            // A denied use returns CONSUME rather than PASS.
            return InteractionResult.CONSUME;
        }
        if (level.m_7702_(pos) instanceof HvkAdvancedStandardTemplateConstructorBlockEntity constructor) {
            // The block entity chooses the result for its own interaction.
            return constructor.use(player, hand);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Stored contents are dropped only when m_60734_ differs between the old and new states,
        // not on a state change within the same block. The block entity is looked up before super
        // runs.
        if (oldState.m_60734_() != newState.m_60734_()
            && level.m_7702_(pos) instanceof HvkAdvancedStandardTemplateConstructorBlockEntity constructor) {
            constructor.dropStoredContents();
        }
        super.m_6810_(oldState, level, pos, newState, moving);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The type is compared by identity with the registered constructor type; any other type
        // gets a null ticker.
        return type == ModBlockEntities.HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR.get()
            ? (tickerLevel, pos, tickerState, blockEntity) -> HvkAdvancedStandardTemplateConstructorBlockEntity
                .tick(tickerLevel, pos, tickerState, (HvkAdvancedStandardTemplateConstructorBlockEntity) blockEntity)
            : null;
    }
}
