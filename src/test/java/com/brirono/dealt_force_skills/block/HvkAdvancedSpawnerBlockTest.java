/*
 * Checks the advanced spawner block: who may open its screen, how the screen's number boxes are
 * saved, and how ticking spawns monsters beside it. Each test places its own spawner at a distinct
 * x. Settings are typed straight into the screen's widgets and saved by a click on widget 7, so
 * the tests depend on the widget order. After each test the player returns to survival, monsters
 * in the area are removed, and the player is moved back near the origin.
 */
package com.brirono.dealt_force_skills.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.screen.HvkAdvancedSpawnerScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class HvkAdvancedSpawnerBlockTest extends HostTest {
    /**
     * The block at (620, 64, 620) grown by 4 in every direction; the first test counts monsters
     * only inside this box.
     */
    private static final AABB AREA = new AABB(new BlockPos(620, 64, 620)).m_82400_(4);

    @AfterEach
    void back() {
        run("/gamemode survival");
        // Removes the monsters found in the box so the next run starts with an empty area.
        mobs().forEach(m -> m.m_146870_());
        player().m_6021_(0.5, 64, 0.5);
    }

    private static List<Monster> mobs() {
        return player().m_9236_().m_45976_(Monster.class, AREA);
    }

    /** Survival use does nothing; creative egg sets the mob, the screen saves clamped numbers, ticks spawn to the limits. */
    @Test
    void eggScreenAndSpawning() {
        run("setblock 620 64 620 dealt_force_skills:hvk_advanced_spawner");
        player().m_6021_(620.5, 65, 623.5);
        run("use 620 64 620");
        assertTrue(run("screen").contains("[screen] none"));
        run("/gamemode creative");
        run("give minecraft:skeleton_spawn_egg");
        run("use 620 64 620");
        assertTrue(run("screen").contains("[screen] none"));
        // With the inventory emptied, the next use opens the screen instead of applying the egg
        // again.
        player().m_150109_().m_6211_();
        run("use 620 64 620");
        Screen screen = Minecraft.m_91087_().f_91080_;
        assertTrue(screen instanceof HvkAdvancedSpawnerScreen);
        assertEquals("minecraft:skeleton", ((EditBox) screen.m_6702_().get(0)).m_94155_());
        // Widget 0 holds the mob id; these six strings fill widgets 1 to 6, including a zero and a
        // negative value that the save has to clamp.
        String[] values = {"0", "2", "3", "4", "-5", "8"};
        for (int i = 0; i < values.length; i++) {
            ((EditBox) screen.m_6702_().get(i + 1)).m_94144_(values[i]);
        }
        run("click 7");
        run("tick 5");
        assertEquals(3, mobs().size());
        assertTrue(mobs().stream().allMatch(m -> m.m_20183_().equals(new BlockPos(620, 65, 620))));
        mobs().get(0).m_146870_();
        run("tick 2");
        // After one monster is removed, two ticks bring the group back to three, the limit.
        assertEquals(3, mobs().size());
        assertTrue(player().m_9236_().m_8055_(new BlockPos(620, 64, 620)).m_60713_(Blocks.f_50016_));
    }

    /** A random range too big to double still spawns, at the block's top neighbour, instead of failing the tick. */
    @Test
    void hugeRandomRange() {
        run("setblock 630 64 620 dealt_force_skills:hvk_advanced_spawner");
        player().m_6021_(630.5, 65, 623.5);
        run("/gamemode creative");
        run("give minecraft:skeleton_spawn_egg");
        run("use 630 64 620");
        player().m_150109_().m_6211_();
        run("use 630 64 620");
        Screen screen = Minecraft.m_91087_().f_91080_;
        // The fifth value, two billion, is the random range; doubling it gives four billion, above
        // the int maximum of 2,147,483,647, yet a monster must still appear on the block above.
        String[] values = {"0", "1", "3", "4", "2000000000", "8"};
        for (int i = 0; i < values.length; i++) {
            ((EditBox) screen.m_6702_().get(i + 1)).m_94144_(values[i]);
        }
        run("click 7");
        run("tick 2");
        assertTrue(player().m_9236_().m_45976_(Monster.class, new AABB(new BlockPos(630, 65, 620))).size() > 0);
    }
}
