/*
 * Turns attack and use input on the hook author blessing into a press stream for the server. The
 * interaction handler cancels the normal attack or use while the item is in the main hand. The
 * end-of-tick handler polls the two keys and sends a press packet (phase 0) on the first tick and
 * then periodically. It sends a release packet (phase 1) when the key, the sneak state or the
 * holding condition changes. activeButton, activeSneaking and heldTicks describe the one hold
 * currently reported.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.network.C2S_HookAuthorBlessingInput;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class HookAuthorBlessingInputHandler {

    private static final int HEARTBEAT_TICKS = 5;

    /**
     * -1 marks no reported hold, which makes release a no-op and prevents duplicate release
     * packets.
     */
    private static int activeButton = -1;
    private static boolean activeSneaking;
    private static int heldTicks;

    private HookAuthorBlessingInputHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!minecraft.f_91074_.m_21205_().m_150930_((Item) ModItems.HOOK_AUTHOR_BLESSING.get())) {
            return;
        }
        // Other interactions on this item pass through untouched.
        if (event.isAttack() || event.isUseItem()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Any failed condition makes button -1, so opening a screen or switching items mid-hold
        // sends a release.
        boolean holding = player != null
                && minecraft.f_91073_ != null
                && minecraft.f_91080_ == null
                && !player.m_5833_()
                && player.m_21205_().m_150930_((Item) ModItems.HOOK_AUTHOR_BLESSING.get());
        // 0 = attack key, 1 = use key, -1 = none
        int button = holding && minecraft.f_91066_.f_92096_.m_90857_() ? 0
                : holding && minecraft.f_91066_.f_92095_.m_90857_() ? 1 : -1;

        if (button >= 0) {
            boolean sneaking = minecraft.f_91066_.f_92090_.m_90857_();
            // Switching key or sneak mid-hold first releases the old combination with its old
            // values, then starts a fresh hold whose first tick sends a new press.
            if (activeButton != button || activeSneaking != sneaking) {
                release();
                activeButton = button;
                activeSneaking = sneaking;
                heldTicks = 0;
            }
            heldTicks++;
            // Send the press on the first tick, then periodically while held
            if (heldTicks == 1 || heldTicks % HEARTBEAT_TICKS == 0 || heldTicks == 10 || heldTicks % 40 == 0) {
                send(0);
            }
        } else {
            release();
        }
    }

    private static void release() {
        if (activeButton < 0) {
            return;
        }
        // Sent before the fields are cleared, so the release carries the button, sneak flag and
        // final tick count of the hold it ends.
        send(1);
        activeButton = -1;
        heldTicks = 0;
    }

    private static void send(int phase) {
        NetworkHandler.sendToServer(new C2S_HookAuthorBlessingInput(activeButton, phase, activeSneaking, heldTicks));
    }
}
