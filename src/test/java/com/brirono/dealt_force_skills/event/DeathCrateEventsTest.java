/*
 * Kills the player with the crate game rule on and keepInventory off. It then checks that the
 * drops go into exactly one crate near the death spot, that the crate belongs to the player and
 * keeps the items in slot order, and that it opens as a chest menu over the same stacks. The
 * AfterEach revive undoes the death so that later tests in the shared host get a living player.
 */
package com.brirono.dealt_force_skills.event;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.entity.DeathCrateEntity;
import com.brirono.dealt_force_skills.registry.ModGameRules;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class DeathCrateEventsTest extends HostTest {
    @AfterEach
    void revive() throws Exception {
        // The dead flag is private in LivingEntity, so it is reset through reflection; without
        // this the player would stay marked dead after the test.
        Field dead = LivingEntity.class.getDeclaredField("dead");
        dead.setAccessible(true);
        dead.setBoolean(player(), false);
        player().m_21153_(player().m_21233_());
        player().m_6915_();
    }

    /** A death with the rule on and keepInventory off puts the drops into a crate that opens as a chest. */
    @Test
    void deathDropsGoIntoOpenableCrate() {
        GameRules rules = player().m_9236_().m_46469_();
        // The host's game rules are asserted first, so a failure points at the setup rather than
        // at the crate logic.
        assertTrue(rules.m_46207_(ModGameRules.DEALT_CHEST_DROPABLE));
        assertFalse(rules.m_46207_(GameRules.f_46133_));
        player().m_6021_(870.5, 64, 800.5);
        run("give minecraft:iron_axe");
        run("give minecraft:gunpowder 20");
        run("tick 20");
        // 1000 damage is far more than the player's health, so this hit is fatal.
        player().m_6469_(player().m_269291_().m_269425_(), 1000);
        assertTrue(player().m_150109_().m_7983_());
        // The 10 by 10 by 10 box is centred on the death spot at 870.5, 64, 800.5.
        List<DeathCrateEntity> crates = player().m_9236_().m_45976_(DeathCrateEntity.class, new AABB(865, 60, 795, 875, 70, 805));
        assertEquals(1, crates.size());
        DeathCrateEntity crate = crates.get(0);
        assertEquals(player().m_20148_(), crate.ownerUuid());
        // Slot 0 holds the axe and slot 1 the 20 gunpowder, in the order they were given.
        assertEquals("iron_axe", crate.m_8020_(0).m_41720_().toString());
        assertEquals(20, crate.m_8020_(1).m_41613_());
        crate.m_6096_(player(), InteractionHand.MAIN_HAND);
        assertTrue(player().f_36096_ instanceof ChestMenu);
        // assertSame shows that the menu holds the crate's own stack object, not a copy, so
        // changes made through the menu reach the crate.
        assertSame(crate.m_8020_(1), player().f_36096_.f_38839_.get(1).m_7993_());
        // The crate is removed so it does not stay in the shared world.
        crate.m_146870_();
    }
}
