/*
 * Plays the Toxik support kit through select and skill, checking a target zombie placed 4 blocks
 * away. Tear gas is equipped, thrown, and given 30 ticks to form a cloud; the fireflies are
 * pressed twice; and the core gives adrenaline. The drawn HUD is then checked so the Tear Gas row
 * appears no more than once and the adrenaline cooldown is shown.
 */
package com.brirono.dealt_force_skills.character.toxik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.ToxikTearGasCloudEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Toxik: tear gas clouds and blinds, fireflies interfere, adrenaline; its row is drawn once, with the cooldowns. */
class ToxikKitTest extends KitHost {
    @Test
    void tearGasFirefliesAdrenaline() {
        player().getPersistentData().m_128473_("dealt_force_skills.toxik");
        player().m_21219_();
        select("support/toxik", 1600.5);
        LivingEntity zombie = target(EntityType.f_20501_, 4);
        skill(SkillSlot.ACTIVE_1, false);
        assertEquals(ToxikStateManager.Tool.TEAR_GAS, ToxikStateManager.equippedTool(player()));
        skill(SkillSlot.ACTIVE_1, false);
        run("tick 30");
        // The cloud is searched for in a fixed box spanning x 1596 to 1610 around the selection x
        // of 1600.5, and y 70 to 90.
        assertFalse(player().m_9236_().m_45976_(ToxikTearGasCloudEntity.class, new AABB(1596, 70, -5, 1610, 90, 5)).isEmpty());
        assertTrue(zombie.m_21023_(ModEffects.TOXIK_TEAR_GAS_BLIND.get()));
        skill(SkillSlot.ACTIVE_2, false);
        skill(SkillSlot.ACTIVE_2, false);
        assertTrue(zombie.m_21023_(ModEffects.TOXIK_FIREFLY_INTERFERENCE.get()));
        skill(SkillSlot.CORE, false);
        assertTrue(player().m_21023_(ModEffects.TOXIK_ADRENALINE.get()));
        // The HUD is read once into a local, so both checks use the same text and can print it if
        // they fail.
        String hud = hud();
        // indexOf and lastIndexOf agree only when the text occurs at most once, so a second
        // drawing of the row fails this check.
        assertEquals(hud.indexOf("Tear Gas"), hud.lastIndexOf("Tear Gas"), hud);
        assertTrue(hud.contains("Adrenaline|60s"), hud);
    }
}
