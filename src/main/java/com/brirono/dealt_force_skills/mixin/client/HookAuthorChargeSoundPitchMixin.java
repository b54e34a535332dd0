/*
 * Widens the value range returned by a SoundEngine method, but only for this mod's
 * hook_author_charge_step sound. Every other sound falls through to vanilla logic.
 */
package com.brirono.dealt_force_skills.mixin.client;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
public abstract class HookAuthorChargeSoundPitchMixin {
    private static final float MAX_CHARGE_PITCH = 20.0f;

    /**
     * The injection is at HEAD and cancellable, so setting a return value skips the original
     * method body entirely.
     */
    @Inject(method = "m_120324_", at = @At("HEAD"), cancellable = true)
    private void dealt_force_skills$allowHighChargePitch(SoundInstance sound, CallbackInfoReturnable<Float> cir) {
        ResourceLocation id = sound.m_7904_();
        // Both namespace and path must match, otherwise the method returns without touching cir
        // and vanilla behaviour runs.
        if (!"dealt_force_skills".equals(id.m_135827_()) || !"hook_author_charge_step".equals(id.m_135815_())) {
            return;
        }
        // The sound's own value is clamped to 0.5 to 20, so 25 becomes 20, 0.2 becomes 0.5, and
        // 3.0 passes through unchanged.
        cir.setReturnValue(Math.max(0.5f, Math.min(MAX_CHARGE_PITCH, sound.m_7783_())));
    }
}
