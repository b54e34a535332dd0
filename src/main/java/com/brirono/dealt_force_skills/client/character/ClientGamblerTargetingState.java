package com.brirono.dealt_force_skills.client.character;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The entity the gambler has locked, by its id as GamblerStateManager last sent it.
 */
public final class ClientGamblerTargetingState {
    private static int targetId = -1;

    private ClientGamblerTargetingState() {
    }

    public static void accept(CompoundTag tag) {
        targetId = tag.m_128441_("Target") ? tag.m_128451_("Target") : -1;
    }

    /** Null when nothing is locked, or the target is gone, dead or not the gambler's any more. */
    public static LivingEntity lockedTarget(Minecraft minecraft) {
        if (targetId < 0 || minecraft.f_91073_ == null
                || !ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:special/gambler")) {
            return null;
        }
        Entity entity = minecraft.f_91073_.m_6815_(targetId);
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }
}
