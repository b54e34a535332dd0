/*
 * Checks the commander's damage rules by forcing the Gene level in the player's persistent data
 * and landing hits directly, with no keys or screens. The commander helper saves the old Gene
 * level in a static field, and the reset after each test writes it back, clears both support
 * timers and deselects the character, so tests leave no state for the next one.
 */
package com.brirono.dealt_force_skills.character.commander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_ClearSelectedCharacter;
import com.brirono.dealt_force_skills.network.C2S_CommanderSupport;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommanderDamageTest extends KitHost {
    /**
     * Gene level read before the test changed it; it is only set once commander has run.
     */
    private static int gene;

    private static CompoundTag state() {
        return player().getPersistentData().m_128469_("dealt_force_skills.commander");
    }

    /**
     * Selects the commander at x, forces the Gene level, drops the damage window total so earlier
     * hits do not count toward the cap, ticks once and refills health to max.
     */
    private static ServerPlayer commander(double x, int level) {
        select("boss/commander", x);
        gene = state().m_128451_("GeneLevel");
        state().m_128405_("GeneLevel", level);
        state().m_128473_("DamageWindowTotal");
        run("tick");
        player().m_21153_(player().m_21233_());
        return player();
    }

    /** Lands a hit that the Gene dodge may cancel (at most 40 tries); returns the health left. */
    private static float land(DamageSource source, float amount) {
        for (int i = 0; i < 40; i++) {
            // Clearing the invulnerability timer before each try keeps the next hit from being
            // ignored as coming too soon after the last.
            player().f_19802_ = 0;
            // True means the hit landed instead of being dodged; if all 40 tries fail, the health
            // returned is unchanged.
            if (player().m_6469_(source, amount)) {
                break;
            }
        }
        return player().m_21223_();
    }

    @AfterEach
    void reset() {
        state().m_128405_("GeneLevel", gene);
        CommanderStateManager.setQuickReviveUntil(player(), 0L);
        CommanderStateManager.setMedicalSupportUntil(player(), 0L);
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(false));
        run("tick");
    }

    /** Gene 5: a zombie's hit is cut to 80%, each hit capped at 20% and a second at 30% of max health; the commander's hit deals 150%. */
    @Test
    void geneScalesHits() {
        ServerPlayer player = commander(740.5, 5);
        float max = player.m_21233_();
        Mob zombie = zombie(742.5, 0.5);
        DamageSource hit = player.m_269291_().m_269333_(zombie);
        // 5 damage cut to 80% leaves 4 taken.
        assertEquals(max - 4.0F, land(hit, 5.0F), 1.0E-3F);
        // Full max health as damage, cut to 80%, would still be more than 30% of max, yet health
        // ends at 70% of max: the window total stops at 30%, so this hit takes 0.3 × max − 4.
        assertEquals(max * 0.7F, land(hit, max), 1.0E-3F);
        // A third hit changes nothing, since the window is already at its 30% cap.
        assertEquals(max * 0.7F, land(hit, max), 1.0E-3F);
        float before = zombie.m_21223_();
        zombie.m_6469_(player.m_269291_().m_269075_(player), 4.0F);
        // 4 damage dealt by the commander arrives as 6, which is 150%.
        assertEquals(before - 6.0F, zombie.m_21223_(), 1.0E-3F);
    }

    /** Quick revive saves the commander from a fatal hit; a kill during medical support heals 30% and feeds 6. */
    @Test
    void fatalHitAndKill() {
        ServerPlayer player = commander(744.5, 0);
        // 19000 points buys both supports exactly, as the zero balance below shows.
        CommanderStateManager.setTacticalPoints(player, 19_000L);
        for (CommanderSupport support : new CommanderSupport[] {CommanderSupport.QUICK_REVIVE, CommanderSupport.MEDICAL_SUPPORT}) {
            // Clears any cooldown left over so the request is not refused.
            CommanderStateManager.cancelSupportCooldown(player, support);
            NetworkHandler.sendToServer(new C2S_CommanderSupport(support, player.m_20182_(), -1, ""));
            run("tick");
        }
        assertEquals(0L, CommanderStateManager.tacticalPoints(player));
        Mob zombie = zombie(746.5, 0.5);
        player.m_21153_(2.0F);
        // At 2 health a 10-damage hit would be fatal; it still lands, yet health ends at max.
        assertTrue(player.m_6469_(player.m_269291_().m_269333_(zombie), 10.0F));
        assertEquals(player.m_21233_(), player.m_21223_());
        player.m_21153_(4.0F);
        // Empties food so the level afterwards is exactly what the kill fed.
        player.m_36324_().m_38705_(0);
        zombie.m_6469_(player.m_269291_().m_269075_(player), 100.0F);
        assertTrue(zombie.m_21224_());
        // Health 4 plus 30% of max, for example 4 + 6 = 10 with max health 20.
        assertEquals(4.0F + player.m_21233_() * 0.3F, player.m_21223_(), 1.0E-3F);
        assertEquals(6, player.m_36324_().m_38702_());
    }
}
