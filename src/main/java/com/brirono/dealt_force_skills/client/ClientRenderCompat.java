/*
 * Converts partial-tick values from float or double callers to float, and reads a frame time from
 * the client, returning 0 when no client is given.
 */
package com.brirono.dealt_force_skills.client;

import net.minecraft.client.Minecraft;

public final class ClientRenderCompat {
    private ClientRenderCompat() {
    }

    public static float partialTick(float partialTick) {
        return partialTick;
    }

    public static float partialTick(double partialTick) {
        return (float) partialTick;
    }

    public static float frameTime(Minecraft minecraft) {
        if (minecraft == null) {
            return 0.0F;
        }
        return minecraft.m_91296_();
    }
}
