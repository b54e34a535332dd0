package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.network.C2S_ToggleHelmetVision;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Client side of the equipment vision: reads the state that C2S_ToggleHelmetVision keeps on the
 * stack, from the local player's copy.
 */
public final class HelmetVisionClient {
    private HelmetVisionClient() {
    }

    /**
     * True while the vision stack (held, else worn helmet) is switched on in the thermal domain.
     */
    public static boolean isThermalVisionActive() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return false;
        }
        ItemStack stack = C2S_ToggleHelmetVision.visionStack(player);
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(C2S_ToggleHelmetVision.ACTIVE_TAG) && !tag.m_128471_(C2S_ToggleHelmetVision.NIGHT_TAG);
    }
}
