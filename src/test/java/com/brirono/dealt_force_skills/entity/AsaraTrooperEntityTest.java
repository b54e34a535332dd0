/*
 * Spawns a sniper and a guard trooper next to a player selected as the Saeed boss character and
 * checks how trooper attacks are filtered. A hit on another trooper or on a Saeed player is
 * refused. Once the selection is cleared, the same 10-point hit lands scaled by the role.
 */
package com.brirono.dealt_force_skills.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class AsaraTrooperEntityTest extends KitHost {
    /** Trooper hits on Asara allies (a trooper, a Saeed player) are cancelled; others do 0.6 × the role's multiplier. */
    @Test
    void friendlyHitsCancelledOthersScaled() {
        select("boss/saeed", 960.5D);
        ServerLevel level = player().m_284548_();
        AsaraTrooperEntity sniper = ModEntities.ASARA_TROOPERS.get(AsaraTrooperRole.SNIPER).get().m_20615_(level);
        AsaraTrooperEntity guard = ModEntities.ASARA_TROOPERS.get(AsaraTrooperRole.GUARD_SOLDIER).get().m_20615_(level);
        sniper.m_6021_(965, 80, 0.5);
        guard.m_6021_(970, 80, 0.5);
        level.m_7967_(sniper);
        level.m_7967_(guard);
        // A trooper hitting another trooper is refused outright.
        assertFalse(guard.m_6469_(sniper.m_269291_().m_269333_(sniper), 10));
        player().f_19802_ = 0;
        float hp = player().m_21223_();
        // The player still counts as an Asara ally while Saeed is selected, so this hit is refused
        // as well.
        assertFalse(player().m_6469_(sniper.m_269291_().m_269333_(sniper), 10));
        CharacterSelectionManager.clearSelectedCharacter(player(), false);
        player().m_150109_().m_6211_();
        // With the selection cleared the player is no longer an ally, and the hit now lands.
        assertTrue(player().m_6469_(sniper.m_269291_().m_269333_(sniper), 10));
        // The 10-point hit takes 9 health, so 0.6 times the sniper's multiplier is 0.9, which puts
        // that multiplier at 1.5.
        assertEquals(hp - 9, player().m_21223_(), 1e-4);
        // Both troopers are removed so they do not stay in the level for later tests.
        sniper.m_146870_();
        guard.m_146870_();
    }
}
