/*
 * Suppresses a Screen method at its head for screens belonging to this mod or to one other package
 * prefix. All other screens keep their normal behaviour.
 */
package com.brirono.dealt_force_skills.mixin.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenBackgroundBlurMixin {
    @Inject(method = "m_280273_", at = @At("HEAD"), cancellable = true)
    private void dealtForceSkills$skipProjectScreenBlur(GuiGraphics graphics, CallbackInfo callback) {
        // getClass() on the mixed-in this returns the runtime subclass, so the check sees the
        // concrete screen rather than Screen itself.
        String screenClass = this.getClass().getName();
        if (screenClass.startsWith("com.brirono.dealt_force_skills.")
                || screenClass.startsWith("ralrator.DeltaForce.")) {
            // Cancelling at HEAD skips the whole original method for matching screens.
            callback.cancel();
        }
    }
}
