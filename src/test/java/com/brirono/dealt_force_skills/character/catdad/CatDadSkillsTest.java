/*
 * Runs CAT Dad's kit in one pass against a zombie, firing each skill slot through the host and
 * checking its effect on the zombie, the player or the HUD text.
 */
package com.brirono.dealt_force_skills.character.catdad;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** CAT Dad: hiss slows, block turns a hit away, the truck downs, the release toggles block-breaking, cooldowns run out. */
class CatDadSkillsTest extends KitHost {
    @Test
    void kit() {
        select("special/catdad", 300.5D);
        LivingEntity zombie = target(EntityType.f_20501_, 3.0D);
        // The hiss puts its slow on the zombie and starts a 15 second cooldown.
        skill(SkillSlot.ACTIVE_1, false);
        assertTrue(zombie.m_21023_(ModEffects.CAT_DAD_HISS_SLOW.get()));
        assertTrue(hud().contains("Hiss|15s|"));
        skill(SkillSlot.ACTIVE_2, false);
        assertFalse(player().m_6469_(player().m_269291_().m_269333_(zombie), 4.0F));
        assertTrue(zombie.m_21023_(ModEffects.CAT_DAD_ARMOR_REDUCED.get()));
        skill(SkillSlot.CORE, false);
        assertTrue(zombie.m_21023_(ModEffects.CAT_DAD_DOWNED.get()) && zombie.m_21223_() < zombie.m_21233_());
        // The same slot with the flag true toggles the truck's block-breaking, shown at the head
        // of the HUD; the call at the end toggles it back.
        skill(SkillSlot.CORE, true);
        assertTrue(hud().startsWith("Truck breaks blocks|"));
        // 300 ticks, 15 seconds at 20 a second, outlasts the hiss cooldown.
        run("tick 300");
        assertTrue(hud().contains("Hiss|Ready|"));
        skill(SkillSlot.CORE, true);
        zombie.m_146870_();
    }
}
