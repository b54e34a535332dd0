/*
 * Lets a player activate a beacon summon by using this quality item on a beacon block, but only
 * while the player check m_6144_ holds. It can be triggered three ways: used directly on a block,
 * used in the air where a block is found by ray trace, or called from an event handler. All three
 * funnel into tryActivate. That method runs the block, side, player and summon checks in order and
 * removes one item only after BeaconSummonManager accepts the summon.
 */
package com.brirono.dealt_force_skills.item;

import com.brirono.dealt_force_skills.boss.BeaconSummonManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeaconBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class HvkBrainUnitItem extends QualityTooltipItem {
    public HvkBrainUnitItem(Item.Properties properties, DfsItemQuality quality, String tooltipKey) {
        super(properties, quality, tooltipKey);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // Without a player, or when m_6144_ is false, PASS is returned so the normal block
        // interaction goes ahead.
        if (player == null || !player.m_6144_()) {
            return InteractionResult.PASS;
        }
        return tryActivate(context.m_43725_(), player, context.m_43724_(), context.m_43722_(), context.m_8083_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // The ray trace ignores fluids, so aiming through water can still hit a beacon behind it.
        // A miss returns a pass holder without trying activation.
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.NONE);
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.m_19098_(stack);
        }

        InteractionResult result = tryActivate(level, player, hand, stack, hit.m_82425_());
        // Only results that pass m_19077_ are returned with their own type. PASS and FAIL both
        // become the same pass holder used above.
        return result.m_19077_()
                ? new InteractionResultHolder<>(result, stack)
                : InteractionResultHolder.m_19098_(stack);
    }

    public static boolean tryActivateFromEvent(Level level, Player player, InteractionHand hand,
                                               ItemStack stack, BlockPos pos) {
        if (player == null || stack == null || stack.m_41619_() || !player.m_6144_()) {
            return false;
        }
        InteractionResult result = tryActivate(level, player, hand, stack, pos);
        // Reports to the event caller whether activation was handled. Results passing m_19077_
        // count as handled, and so does SUCCESS explicitly.
        return result.m_19077_() || result == InteractionResult.SUCCESS;
    }

    private static InteractionResult tryActivate(Level level, Player player, InteractionHand hand,
                                                 ItemStack stack, BlockPos pos) {
        if (player == null || stack == null || stack.m_41619_() || pos == null) {
            return InteractionResult.PASS;
        }
        if (!(level.m_8055_(pos).m_60734_() instanceof BeaconBlock)) {
            return InteractionResult.PASS;
        }
        // When f_46443_ is set, SUCCESS is returned after the beacon check. The server-only checks
        // below never run in that case.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.FAIL;
        }
        // Spectators, detected either by m_5833_ or by the SPECTATOR game mode, cannot start a
        // summon.
        if (serverPlayer.m_5833_() || serverPlayer.f_8941_.m_9290_() == GameType.SPECTATOR) {
            return InteractionResult.FAIL;
        }
        if (!BeaconSummonManager.tryStartSummon(serverPlayer, serverLevel, pos)) {
            return InteractionResult.FAIL;
        }
        // When the abilities flag f_35937_ is clear, one item is removed. If that empties the
        // stack, the hand slot is explicitly set to ItemStack.f_41583_.
        if (!serverPlayer.m_150110_().f_35937_) {
            stack.m_41774_(1);
            if (stack.m_41619_()) {
                serverPlayer.m_21008_(hand, ItemStack.f_41583_);
            }
        }
        return InteractionResult.CONSUME;
    }
}
