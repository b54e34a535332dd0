package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.item.DfsEquipmentItem;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to switch the vision of the held or worn equipment: on/off, or (sneaking) its
 * domain between thermal and night vision. The state lives on the stack, so the client reads it
 * from its own copy (HelmetVisionClient).
 */
public record C2S_ToggleHelmetVision(boolean changeDomain) {
    public static final String ACTIVE_TAG = "DealtForceVisionActive";
    /** Absent or false is the thermal domain. */
    public static final String NIGHT_TAG = "DealtForceVisionNight";

    public static void encode(C2S_ToggleHelmetVision msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.changeDomain);
    }

    public static C2S_ToggleHelmetVision decode(FriendlyByteBuf buf) {
        return new C2S_ToggleHelmetVision(buf.readBoolean());
    }

    public static void handle(C2S_ToggleHelmetVision msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            ItemStack stack = player == null || player.m_5833_() ? ItemStack.f_41583_ : visionStack(player);
            if (stack.m_41619_()) {
                return;
            }
            CompoundTag tag = stack.m_41784_();
            String flag = msg.changeDomain ? NIGHT_TAG : ACTIVE_TAG;
            boolean value = !tag.m_128471_(flag);
            tag.m_128379_(flag, value);
            String state = msg.changeDomain ? (value ? "night" : "thermal") : (value ? "on" : "off");
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.helmet_vision." + state), true);
        });
        context.get().setPacketHandled(true);
    }

    /**
     * The held stack first (the toggle is pressed with it), then the worn helmet; EMPTY if neither
     * has a usable vision.
     */
    public static ItemStack visionStack(Player player) {
        ItemStack held = player.m_21205_();
        if (DfsEquipmentItem.hasUsableVision(held)) {
            return held;
        }
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        return DfsEquipmentItem.hasUsableVision(head) ? head : ItemStack.f_41583_;
    }
}
