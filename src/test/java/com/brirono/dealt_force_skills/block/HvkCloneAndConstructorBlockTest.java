/*
 * Tests the clone prototype and the template constructor blocks, counting items across every
 * inventory slot. The prototype copies a held item at once. The constructor holds one item for 200
 * ticks, then returns the template with a copy, and breaking it mid-work drops the template only.
 * A third test shows that placing the constructor item is refused in the arena dimension and
 * allowed in the overworld. After each test the player is sent back to the overworld near the
 * origin.
 */
package com.brirono.dealt_force_skills.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class HvkCloneAndConstructorBlockTest extends HostTest {
    @AfterEach
    void back() {
        player().m_8999_(player().m_20194_().m_129783_(), 0.5, 64, 0.5, 0, 0);
    }

    /**
     * Sums the stack sizes of every slot holding the item, so the total is right however the
     * copies are split across slots.
     */
    private static int count(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < player().m_150109_().m_6643_(); i++) {
            if (player().m_150109_().m_8020_(i).m_150930_(item)) n += player().m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    /** The clone prototype copies one held item; an empty hand gets nothing. */
    @Test
    void cloneCopiesHeldItem() {
        run("setblock 640 64 630 dealt_force_skills:hvk_clone_prototype");
        run("use 640 64 630");
        assertEquals(0, count(Items.f_42518_));
        run("give minecraft:slime_ball 5");
        run("use 640 64 630");
        // Five given plus one copy makes six.
        assertEquals(6, count(Items.f_42518_));
    }

    /** The constructor takes one item, reports its work, returns template and copy after 200 ticks; a break mid-work drops the template only. */
    @Test
    void constructorBuildsCopy() {
        run("setblock 642 64 630 dealt_force_skills:hvk_advanced_standard_template_constructor");
        run("give minecraft:slime_ball 2");
        run("use 642 64 630");
        // Of the two slime balls given, the constructor takes one and leaves one.
        assertEquals(1, count(Items.f_42518_));
        player().m_150109_().m_6211_();
        // With the inventory emptied, this use hands nothing back and reports the 200 ticks of
        // work as 10 seconds, at 20 ticks a second.
        assertTrue(run("use 642 64 630").contains("[actionbar] Working... 10s left"));
        run("tick 200");
        run("use 642 64 630");
        assertEquals(2, count(Items.f_42518_));
        run("use 642 64 630");
        run("tick 20");
        run("setblock 642 64 630 minecraft:air");
        // Twenty ticks into the second job the block is replaced by air; the drops must total one
        // item, the template, with no copy.
        assertEquals(1, player().m_9236_().m_45976_(ItemEntity.class, new AABB(new BlockPos(642, 64, 630)).m_82400_(1)).stream()
                .mapToInt(e -> e.m_32055_().m_41613_()).sum());
    }

    /** The constructor item places in the overworld but is refused inside an Asara arena dimension. */
    @Test
    void constructorRefusedInArena() {
        ServerLevel arena = player().m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("dealt_force_skills", "hvk_asara_arena_overworld")));
        player().m_8999_(arena, 644.5, 65, 632.5, 0, 0);
        run("setblock 644 64 630 minecraft:stone");
        run("give dealt_force_skills:hvk_advanced_standard_template_constructor");
        assertTrue(run("use 644 64 630").contains("[actionbar] This block can't be placed here"));
        assertTrue(arena.m_8055_(new BlockPos(644, 65, 630)).m_60795_());
        player().m_8999_(player().m_20194_().m_129783_(), 644.5, 65, 632.5, 0, 0);
        run("setblock 644 64 630 minecraft:stone");
        run("use 644 64 630");
        assertTrue(player().m_9236_().m_8055_(new BlockPos(644, 65, 630)).m_60713_(ModBlocks.HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR.get()));
        run("setblock 644 65 630 minecraft:air");
    }
}
