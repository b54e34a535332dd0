/*
 * Intercepts main-hand attack input while the held item has usable vision and turns it into a
 * vision toggle request to the server. Holding sneak asks for a domain change instead of a plain
 * toggle. It runs at LOW priority, and canceled events are not delivered to it by default, so a
 * higher-priority handler that cancels first keeps it from running.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.item.DfsEquipmentItem;
import com.brirono.dealt_force_skills.network.C2S_ToggleHelmetVision;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class HelmetVisionInputHandler {

    private HelmetVisionInputHandler() {}

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // No toggle while mc.f_91080_ is set, with no player, or when m_5833_ is true; the attack
        // then proceeds normally.
        if (minecraft.f_91080_ != null || minecraft.f_91074_ == null || minecraft.f_91074_.m_5833_()) {
            return;
        }
        ItemStack held = minecraft.f_91074_.m_21205_();
        if (!DfsEquipmentItem.hasUsableVision(held)) {
            return;
        }

        boolean changeDomain = minecraft.f_91074_.m_6144_();
        // Canceling and suppressing the swing keeps the click from also acting as a normal attack.
        event.setSwingHand(false);
        event.setCanceled(true);
        NetworkHandler.sendToServer(new C2S_ToggleHelmetVision(changeDomain));
        // Together with the drain below, this keeps the same physical click from being read again
        // as attack input this tick.
        minecraft.f_91066_.f_92096_.m_7249_(false);
        // Drain queued attack clicks so no attack follows the toggle
        while (minecraft.f_91066_.f_92096_.m_90859_()) {
        }
    }
}
