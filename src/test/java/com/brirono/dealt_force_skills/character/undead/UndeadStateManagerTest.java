/*
 * Selects the Undead kit, fires its first skill once, and checks two effects on the player and a
 * 30s cooldown on the HUD.
 */
package com.brirono.dealt_force_skills.character.undead;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

/** Undead: the first skill makes him truly invisible and starts its cooldown on the HUD. */
class UndeadStateManagerTest extends KitHost {
    @Test
    void trueInvisibility() {
        select("special/undead", 480.5D);
        skill(SkillSlot.ACTIVE_1, false);
        // Both the mod's UNDEAD_TRUE_INVISIBILITY and the vanilla f_19609_ effect must be present
        // at the same time.
        assertTrue(player().m_21023_(ModEffects.UNDEAD_TRUE_INVISIBILITY.get()) && player().m_21023_(MobEffects.f_19609_));
        assertTrue(hud().contains("|30s|"));
    }
}
