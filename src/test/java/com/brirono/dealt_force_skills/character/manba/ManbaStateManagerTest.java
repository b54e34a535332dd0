/*
 * Switches Manba's flashlight on and off with ACTIVE_2 and checks the blinding, the held-tool
 * visual synced to the client and the HUD text while it is on, then that the visual and the server
 * state both clear when it is off.
 */
package com.brirono.dealt_force_skills.character.manba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.network.S2C_SyncHeldToolVisual;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Manba: the flashlight comes on (held on the client, status on the HUD) and blinds the hostile, then goes off. */
class ManbaStateManagerTest extends KitHost {
    @Test
    void flashlight() {
        select("special/manba", 420.5D);
        LivingEntity zombie = target(EntityType.f_20501_, 6.0D);
        // One press turns the light on and blinds the zombie in front at once.
        skill(SkillSlot.ACTIVE_2, false);
        assertTrue(zombie.m_21023_(MobEffects.f_19610_));
        assertEquals(HeldToolVisual.MANBA_FLASHLIGHT, S2C_SyncHeldToolVisual.visual(player().m_19879_()));
        // The HUD shows the flashlight entry at 5s and ends with the on status.
        assertTrue(hud().contains("|Flashlight|5s|") && hud().endsWith("|Flashlight on|"));
        // Pressing again switches it off.
        skill(SkillSlot.ACTIVE_2, false);
        assertEquals(HeldToolVisual.NONE, S2C_SyncHeldToolVisual.visual(player().m_19879_()));
        assertFalse(ManbaStateManager.isFlashlightActive(player()));
        zombie.m_146870_();
    }
}
