/*
 * Guards the target's getObjectModifierMap against a null map being passed to the HashMap copy
 * constructor, which would throw NullPointerException. A null argument is swapped for an empty
 * map, and a warning is logged only once per run.
 */
package com.brirono.dealt_force_skills.mixin.pmmo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo
@Mixin(targets = "harmonised.pmmo.core.Core", remap = false)
public abstract class CoreObjectModifierMapMixin {
    private static final Logger DFS$LOGGER = LoggerFactory.getLogger("dealt_force_skills/PMMO Compat");

    /**
     * Shared across all calls and threads; compareAndSet lets exactly one caller flip it from
     * false to true and emit the warning.
     */
    private static final AtomicBoolean DFS$WARNED = new AtomicBoolean();

    @ModifyArg(
            method = "getObjectModifierMap",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/HashMap;<init>(Ljava/util/Map;)V",
                    ordinal = 0,
                    remap = false),
            index = 0,
            require = 1,
            remap = false
    )
    private Map<?, ?> dfs$replaceNullModifierMap(Map<?, ?> source) {
        if (source != null) {
            return source;
        }
        if (DFS$WARNED.compareAndSet(false, true)) {
            DFS$LOGGER.warn("Prevented PMMO null modifier-map crash. Null bonus map was treated as empty.");
        }
        return Collections.emptyMap();
    }
}
