/*
 * Checks that Gambler's first skill locks, on the client, the hostile in sight, and that the same
 * skill pressed while sneaking releases it; the lock is read from ClientGamblerTargetingState.
 */
package com.brirono.dealt_force_skills.character.gambler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.client.character.ClientGamblerTargetingState;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Gambler: the first skill locks the hostile he looks at on the client; the sneak press lets go. */
class GamblerStateManagerTest extends KitHost {
    @Test
    void targetLock() {
        select("special/gambler", 400.5D);
        LivingEntity zombie = target(EntityType.f_20501_, 8.0D);
        skill(SkillSlot.ACTIVE_1, false);
        LivingEntity locked = ClientGamblerTargetingState.lockedTarget(Minecraft.m_91087_());
        // A missing lock compares as -1, so it fails as an id mismatch rather than a null
        // dereference.
        assertEquals(zombie.m_19879_(), locked == null ? -1 : locked.m_19879_());
        // true presses the skill with sneak held.
        skill(SkillSlot.ACTIVE_1, true);
        assertNull(ClientGamblerTargetingState.lockedTarget(Minecraft.m_91087_()));
        // Removes the zombie from the shared world.
        zombie.m_146870_();
    }
}
