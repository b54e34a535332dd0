/*
 * Plays the Saeed boss kit through KitHost's select and skill helpers, checking the target zombie,
 * the player's position and the drawn HUD row after each press. The core is pressed plainly twice
 * and then with the flag set to true, which cycles its HUD text between the command and the set
 * point.
 */
package com.brirono.dealt_force_skills.character.saeed;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Saeed: the roll moves him, fire arrow, core boost; during the boost the core key marks and clears a command point. */
class SaeedSkillsTest extends KitHost {
    @Test
    void kit() {
        select("boss/saeed", 320.5D);
        LivingEntity zombie = target(EntityType.f_20501_, 6.0D);
        // The fire arrow is fired first, with the flag set to true, and must leave the zombie with
        // both checks passing.
        skill(SkillSlot.ACTIVE_2, true);
        assertTrue(zombie.m_21223_() < zombie.m_21233_() && zombie.m_6060_());
        assertTrue(hud().contains("|5s|"));
        skill(SkillSlot.ACTIVE_1, false);
        // Saeed is selected at x 320.5, so the roll must carry him more than one block along x.
        assertTrue(player().m_20185_() > 321.5D);
        assertTrue(hud().contains("|6s|"));
        skill(SkillSlot.CORE, false);
        assertTrue(hud().endsWith("|Command 30s|"));
        skill(SkillSlot.CORE, false);
        assertTrue(hud().endsWith("|Command point set 30s|"));
        skill(SkillSlot.CORE, true);
        assertTrue(hud().endsWith("|Command 30s|"));
        // 600 ticks, 30 seconds at 20 ticks per second, match the 30s shown, after which every
        // slot must read Ready and the core 60s.
        run("tick 600");
        assertTrue(hud().equals("Roll|Ready|Z|Fire Arrow|Ready|X|Command|60s|C|"));
        zombie.m_146870_();
    }
}
