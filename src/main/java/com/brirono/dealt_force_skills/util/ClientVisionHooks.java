package com.brirono.dealt_force_skills.util;

import com.brirono.dealt_force_skills.client.HelmetVisionClient;

import java.io.Serializable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public final class ClientVisionHooks {
    private ClientVisionHooks() {
    }

    /**
     * Checks whether client-side thermal vision is active. Bridges to the client-only
     * {@link HelmetVisionClient} through {@link DistExecutor#safeCallWhenOn} to prevent
     * dedicated-server class loading; returns false when not on the client.
     */
    public static boolean isThermalVisionActive() {
        // The Serializable intersection cast lets DistExecutor check that the callable is a plain
        // method reference. The call yields null when not on the client.
        Boolean active = DistExecutor.safeCallWhenOn(Dist.CLIENT, () -> (DistExecutor.SafeCallable<Boolean> & Serializable) HelmetVisionClient::isThermalVisionActive);
        // Boolean.TRUE.equals turns that null into false.
        return Boolean.TRUE.equals(active);
    }
}
