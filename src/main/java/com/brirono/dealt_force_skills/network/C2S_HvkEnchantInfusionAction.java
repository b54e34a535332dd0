package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.block.HvkEnchantInfusionBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server action on an enchant infusion block, identified by position. One record shape
 * serves all four actions: INSERT_SLOT reads only selectedSlot, RETRIEVE uses neither slot nor
 * enchantment fields, and APPLY and APPLY_AFFIX use enchantmentId and level. Unused fields are
 * still encoded and decoded.
 */
public record C2S_HvkEnchantInfusionAction(BlockPos pos, Action action, int selectedSlot, String enchantmentId, int level) {
    public enum Action { INSERT_SLOT, RETRIEVE, APPLY, APPLY_AFFIX }

    public static void encode(C2S_HvkEnchantInfusionAction msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130068_(msg.action);
        buf.m_130130_(msg.selectedSlot);
        // enchantmentId is capped at 256 characters on both sides and must not be null when
        // encoding.
        buf.m_130072_(msg.enchantmentId, 256);
        buf.m_130130_(msg.level);
    }

    public static C2S_HvkEnchantInfusionAction decode(FriendlyByteBuf buf) {
        return new C2S_HvkEnchantInfusionAction(buf.m_130135_(), buf.m_130066_(Action.class), buf.m_130242_(), buf.m_130136_(256), buf.m_130242_());
    }

    public static void handle(C2S_HvkEnchantInfusionAction msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The pattern binding be is only in scope when the block entity really is an infusion
            // block, so the switch below never runs for other blocks.
            if (player == null || !(player.m_9236_().m_7702_(msg.pos) instanceof HvkEnchantInfusionBlockEntity be)) return;
            switch (msg.action) {
                case INSERT_SLOT -> be.insertFromSlot(player, msg.selectedSlot);
                case RETRIEVE -> be.retrieve(player);
                case APPLY -> be.apply(player, msg.enchantmentId, msg.level);
                // APPLY_AFFIX reuses the enchantmentId and level fields, which carry the affix
                // choice for that action.
                case APPLY_AFFIX -> be.applyAffix(player, msg.enchantmentId, msg.level);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
