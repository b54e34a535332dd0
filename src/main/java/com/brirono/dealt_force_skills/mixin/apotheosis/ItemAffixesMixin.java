/*
 * Raises a float limit in an optional dependency's affix class from 2.0 to 6.0 by replacing that
 * literal in both its constructor and its static initializer. @Pseudo lets the mixin be skipped
 * when the target class is absent.
 */
package com.brirono.dealt_force_skills.mixin.apotheosis;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Pseudo
@Mixin(targets = "dev.shadowsoffire.apotheosis.affix.ItemAffixes", remap = false)
public abstract class ItemAffixesMixin {
    private static final float DFS$HVK_MAX_AFFIX_LEVEL = 6.0F;

    /**
     * Every 2.0F literal in the constructor becomes 6.0F, whatever it was used for. Require = 1
     * makes mixin application fail if no such literal exists.
     */
    @ModifyConstant(method = "<init>", constant = @Constant(floatValue = 2.0F), require = 1)
    private float dealtForceSkills$allowHvkTripleAffixCap(float original) {
        return DFS$HVK_MAX_AFFIX_LEVEL;
    }

    /**
     * Same swap in the static initializer, so both code paths apply the same 6.0 cap.
     */
    @ModifyConstant(method = "<clinit>", constant = @Constant(floatValue = 2.0F), require = 1)
    private static float dealtForceSkills$allowHvkTripleAffixCodecCap(float original) {
        return DFS$HVK_MAX_AFFIX_LEVEL;
    }
}
