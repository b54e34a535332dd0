/*
 * Drives the Chamber kit through the shared test host: each skill call is a key press, and the
 * held-tool visual synced to the client, the entities in the world and the drawn HUD show what the
 * press did. Both cards follow the same two-step order of taking out and then using, so the checks
 * only hold if presses alternate in that order.
 */
package com.brirono.dealt_force_skills.character.chamber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.ChamberSlowFieldEntity;
import com.brirono.dealt_force_skills.network.S2C_SyncHeldToolVisual;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Chamber: a card is taken out (held tool on the client), then used: the trap card lays a slow field, the teleport card sets an anchor and returns to it. */
class ChamberStateManagerTest extends KitHost {
    @Test
    void cards() {
        select("valorant/chamber", 340.5D);
        // The entity id keys the held-tool visual lookup, which is read after each press.
        int id = player().m_19879_();
        skill(SkillSlot.ACTIVE_1, false);
        assertEquals(HeldToolVisual.CHAMBER_TRAP_CARD, S2C_SyncHeldToolVisual.visual(id));
        // The second press uses the trap card, so the hand empties and a slow field must exist
        // within 3 blocks of the player.
        skill(SkillSlot.ACTIVE_1, false);
        assertEquals(HeldToolVisual.NONE, S2C_SyncHeldToolVisual.visual(id));
        assertFalse(player().m_9236_().m_45976_(ChamberSlowFieldEntity.class, new AABB(player().m_20183_()).m_82400_(3)).isEmpty());
        assertTrue(hud().contains("|20s|"));
        skill(SkillSlot.ACTIVE_2, false);
        assertEquals(HeldToolVisual.CHAMBER_TELEPORT_CARD, S2C_SyncHeldToolVisual.visual(id));
        // Sets the anchor at the player's current x of 340.5.
        skill(SkillSlot.ACTIVE_2, false);
        // Moving 10 blocks away means only a return to the anchor can bring x back to 340.5.
        player().m_6021_(350.5D, 80.0D, 0.5D);
        // Takes the teleport card out again; the next press uses it to return.
        skill(SkillSlot.ACTIVE_2, false);
        skill(SkillSlot.ACTIVE_2, false);
        assertEquals(340.5D, player().m_20185_(), 0.01D);
    }
}
