/*
 * Tells the server whether the extinguish input is active: f_91074_ present, no f_91080_, both
 * stacks empty and key f_92095_ down. Each client tick END calls tick. A true packet is sent at
 * once when the condition begins, then repeated as a heartbeat while it lasts. One false packet is
 * sent when it ends. holdingSent and heartbeatTicks carry this state between ticks.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.network.C2S_EmptyHandExtinguish;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class EmptyHandExtinguishInputHandler {
    private static final int HEARTBEAT_INTERVAL_TICKS = 5;

    private static boolean holdingSent;
    private static int heartbeatTicks;

    private EmptyHandExtinguishInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tick(Minecraft.m_91087_());
    }

    private static void tick(Minecraft minecraft) {
        // Every part of the condition must hold, and a null f_91074_ short-circuits the rest.
        boolean holding = minecraft.f_91074_ != null
                && minecraft.f_91080_ == null
                && minecraft.f_91074_.m_21205_().m_41619_()
                && minecraft.f_91074_.m_21206_().m_41619_()
                && minecraft.f_91066_.f_92095_.m_90857_();

        if (holding) {
            // The counter is compared before it is decremented, so after a send at tick 0 the
            // values 5 through 1 skip ticks 1–5 and tick 6 sends again: one true packet every six
            // ticks.
            if (!holdingSent || heartbeatTicks-- <= 0) {
                NetworkHandler.CHANNEL.sendToServer(new C2S_EmptyHandExtinguish(true));
                holdingSent = true;
                heartbeatTicks = HEARTBEAT_INTERVAL_TICKS;
            }
        } else if (holdingSent) {
            // The release is sent only once, because holdingSent is cleared here. The next press
            // therefore sends true immediately.
            NetworkHandler.CHANNEL.sendToServer(new C2S_EmptyHandExtinguish(false));
            holdingSent = false;
            heartbeatTicks = 0;
        }
    }
}
