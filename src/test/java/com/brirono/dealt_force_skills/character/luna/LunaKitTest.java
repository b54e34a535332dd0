/*
 * Runs Luna's two tools against one zombie: the shock arrow stuns and hurts, and the composite
 * grenade's damage is measured against the health left after the arrow. With no grenade charge the
 * press throws nothing and the tool stays equipped, while a press during sneak stows it. Charges
 * come from ClientLunaHudState, the equipped tool from LunaStateManager.
 */
package com.brirono.dealt_force_skills.character.luna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientLunaHudState;
import com.brirono.dealt_force_skills.entity.ShepherdFragGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Luna: the shock arrow stuns and hurts, the composite grenade explodes, none is thrown without a charge, sneak stows it; charges recharge. */
class LunaKitTest extends KitHost {
    @Test
    void shockArrowAndCompositeGrenade() {
        start(3500, "dealt_force_skills:recon/luna");
        Mob zombie = zombie(3508.5, 0.5);
        run("look 3508.5 65 0.5");
        press("active_skill_1");
        // Two presses fire one arrow, leaving 1 charge.
        press("active_skill_1");
        assertEquals(1, ClientLunaHudState.shockCharges());
        run("tick 20");
        assertTrue(zombie.m_21023_(ModEffects.STUN.get()));
        // Health after the arrow is the baseline for the grenade's damage.
        float health = zombie.m_21223_();
        assertTrue(health < zombie.m_21233_());
        run("look 3508.5 64 0.5");
        press("active_skill_2");
        assertEquals(HeldToolVisual.LUNA_COMPOSITE_GRENADE, held());
        press("active_skill_2");
        assertEquals(0, ClientLunaHudState.grenadeCharges());
        // 40 ticks for the grenade to land and explode.
        run("tick 40");
        assertTrue(zombie.m_21223_() < health);
        // No charge left: these presses keep the grenade equipped and the box must hold no frag
        // grenade entity.
        press("active_skill_2");
        press("active_skill_2");
        assertEquals(LunaTool.COMPOSITE_GRENADE, LunaStateManager.equippedTool(player()));
        assertTrue(player().m_9236_().m_45976_(ShepherdFragGrenadeEntity.class, new AABB(3490, 55, -10, 3520, 75, 10)).isEmpty());
        // Sneaking turns the press into stowing the tool.
        run("sneak on");
        press("active_skill_2");
        run("sneak off");
        assertEquals(LunaTool.NONE, LunaStateManager.equippedTool(player()));
        // 500 ticks bring a shock charge back: 1 becomes 2.
        run("tick 500");
        assertEquals(2, ClientLunaHudState.shockCharges());
        zombie.m_146870_();
    }
}
